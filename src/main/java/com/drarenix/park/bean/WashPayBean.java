/*
 * Holds a wash payment's identifiers and amounts as plain strings, filled from JSON by the
 * annotated key names and read back through getters and setters with no checks or conversion.
 * Money values stay text, so any arithmetic on them has to parse them first.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

public class WashPayBean extends BasisBean {
	/**
	 * JSON keys differ from field names here, e.g. old_pay fills orignalPay and surplus_money
	 * fills balance.
	 */
	@JsonName("plate_id")
	private String plateId;
	@JsonName("store_id")
	private String storeId;
	private String discount;// 套餐优惠
	@JsonName("old_pay")
	private String orignalPay;// 原价
	@JsonName("need_pay")
	private String needPay;// 实付
	@JsonName("surplus_money")
	private String balance;// 余额
	@JsonName("will_pay")
	private String willPay;// 还需支付

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getOrignalPay() {
		return orignalPay;
	}

	public void setOrignalPay(String orignalPay) {
		this.orignalPay = orignalPay;
	}

	public String getNeedPay() {
		return needPay;
	}

	public void setNeedPay(String needPay) {
		this.needPay = needPay;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getWillPay() {
		return willPay;
	}

	public void setWillPay(String willPay) {
		this.willPay = willPay;
	}
}
