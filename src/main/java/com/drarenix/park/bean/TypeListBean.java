/*
 * Wraps the type items parsed from a response in a list, with a plain getter and setter.
 */
package com.drarenix.park.bean;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 类型列表bean
 */
public class TypeListBean extends BasisBean {

	private ArrayList<TypeItemBean> list;

	public ArrayList<TypeItemBean> getList() {
		return list;
	}

	public void setList(ArrayList<TypeItemBean> list) {
		this.list = list;
	}
}
