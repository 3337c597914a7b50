/*
 * Holds an address line and its coordinates. Equality and hashing look only at the text, so two
 * entries with the same words but different points count as one.
 */
package com.drarenix.park.drive;

import java.io.Serializable;

/**
 * 代驾地址：地址文字和百度经纬度；坐标为 0 表示尚无坐标
 */
public class AddressBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String address;
	public double longitude;
	public double latitude;

	public AddressBean(String address, double longitude, double latitude) {
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/** 同一地址文字即同一条历史记录 */
	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null address into "null", so two null addresses compare equal
		// without throwing.
		return o instanceof AddressBean && String.valueOf(address).equals(String.valueOf(((AddressBean) o).address));
	}

	@Override
	public int hashCode() {
		// Hashes the same text that equals compares, keeping equal objects' hashes equal; change
		// both methods together.
		return String.valueOf(address).hashCode();
	}
}
