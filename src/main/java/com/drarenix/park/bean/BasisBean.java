/*
 * Status envelope that every answer bean extends: the code, message and optional scalar data of an
 * answer. Its isSuccess method is the single success test used by the base activities and
 * fragment.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.io.Serializable;

/**
 * <p>
 * 描述: 服务器应答的外壳, 所有应答bean的父类
 * <p>
 * Every answer is one flat JSON object: {"code": 200, "msg": "...", "data": ...} beside the
 * fields of the subclass. A status other than {@link #STATUS_SUCCESS} is a refusal, told by info.
 */
public class BasisBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * isSuccess compares statusCode with this value; any other value, including the int default 0
	 * of a code never set, counts as a refusal.
	 */
	public static final int STATUS_SUCCESS = 200;

	@JsonName("code")
	private int statusCode;

	@JsonName("msg")
	private String statusInfo;

	/**
	 * A scalar payload (agreement text, survey URL, signed order); an object arrives as its JSON text.
	 */
	@JsonName("data")
	private String resultData;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public String getResultData() {
		return resultData;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	public boolean isSuccess() {
		return statusCode == STATUS_SUCCESS;
	}
}
