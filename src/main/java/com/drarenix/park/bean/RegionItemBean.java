/*
 * Holds a province or city id, name and short name, and also serves as the response of a lookup by
 * province name. Values come from the two-argument constructor or from the JSON reader, since
 * there are no setters.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 地域(省、市)项; 也是按省名查省的应答
 */
public class RegionItemBean extends BasisBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null for a region known only by its name (e.g. from the location fix).
	 */
	private String id;

	private String name;

	@JsonName("min_name")
	private String minName;

	public RegionItemBean() {
	}

	/**
	 * Builds an entry locally; minName stays null here.
	 */
	public RegionItemBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMinName() {
		return minName;
	}
}
