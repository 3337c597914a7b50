/*
 * Wraps the region items parsed from a response in a list, with a plain getter and setter.
 */
package com.drarenix.park.bean;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 地域列表bean
 */
public class RegionListBean extends BasisBean {

	private ArrayList<RegionItemBean> list;

	public ArrayList<RegionItemBean> getList() {
		return list;
	}

	public void setList(ArrayList<RegionItemBean> list) {
		this.list = list;
	}
}
