/*
 * Holds an id and title for one brand, series or model choice, with both a no-argument and a
 * two-argument constructor.
 */
package com.drarenix.park.bean;

import java.io.Serializable;

/**
 * <p>
 * 描述: 类型(品牌、车系、型号)项
 */
public class TypeItemBean implements Serializable {

	/**
	 * Fixed at 1 so edits to methods keep old serialized items readable; change it only to reject
	 * them.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String title;

	public TypeItemBean() {
	}

	public TypeItemBean(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
