/*
 * Holds the chosen filter values and is Serializable so it can travel as an Intent extra to and
 * from FilterActivity.
 */
package com.drarenix.park.used.filter;

import com.drarenix.park.bean.CarTypeItemBean;
import com.drarenix.park.bean.RegionItemBean;

import java.io.Serializable;

public class FilterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public RegionItemBean provinceBean;

	public RegionItemBean cityBean;

	/**
	 * -1 means no price range has been chosen, since dialog positions start at 0.
	 */
	public int rangeCode = -1;

	public String rangeName;

	public CarTypeItemBean typeBean;

	public String keyword;

}
