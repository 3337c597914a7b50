/*
 * Collects what a user enters for a used-car listing: image paths, vehicle type, brand, series,
 * model, region, price, mileage and three dates, each kept both as a Date and as a string. The
 * fields are package-private, so the publish screens read and write them directly.
 */
package com.drarenix.park.used.publish;

import com.drarenix.park.bean.CarTypeItemBean;
import com.drarenix.park.bean.RegionItemBean;
import com.drarenix.park.bean.TypeItemBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FactorBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	String carId;
	/**
	 * 图片集
	 */
	ArrayList<String> imageList = new ArrayList<String>();
	
	// ========= 选择类 ==============
	Boolean isIntermediary = false;
	Integer vehicle = 2;	// 车辆类型
	TypeItemBean brandItemBean;	// 车型品牌
	TypeItemBean modelsItemBean;	// 车型车系
	TypeItemBean styleItemBean;		// 车型型号
	String otherStyle;
	String color;
	String info;
	public CarTypeItemBean typeBean;
	RegionItemBean cityBean;
	RegionItemBean provinceBean;
	String price;
	String mileage;
	
	/**
	 * One pattern is shared by the three date and string pairs, and Locale.US keeps the digits
	 * ASCII whatever the device locale is.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
	
	Date plateDate;
	String plateTime;
	
	Date insuranceDate;
	String insuranceTime;
	
	Date inspectionDate;
	String inspectionTime;
	
}
