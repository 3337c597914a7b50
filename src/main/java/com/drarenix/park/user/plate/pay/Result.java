/*
 * Parses the string returned by AliPay.pay into a status code and a Chinese message taken from the
 * fixed table below. isPaySuccess treats only code "9000" as success, and getResult returns the
 * message, or null for a code missing from the table.
 */
package com.drarenix.park.user.plate.pay;

import java.util.HashMap;
import java.util.Map;

public class Result {
	private static final Map<String, String> sResultStatus = new HashMap<String, String>();

	static {
		sResultStatus.put("9000", "操作成功");
		sResultStatus.put("4000", "系统异常");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "该用户已解除绑定");
		sResultStatus.put("4005", "绑定失败或没有绑定");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("4010", "重新绑定账户");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "取消支付操作");
		sResultStatus.put("7001", "网页支付失败");
	}

	public Result(String result) {
		mResult = result;
		// A null input gives an empty map, so resultCode and the message both end up null.
		resultCode = getResult(mResult).get("resultStatus");
		resultStatus = sResultStatus.get(resultCode);
	}

	private String mResult;
	/**
	 * These initializers run before the constructor body despite appearing after it, so they do
	 * not overwrite the parsed values.
	 */
	private String resultStatus = null;
	private String resultCode = null;

	public boolean isPaySuccess() {
		return "9000".equals(resultCode);
	}
	
	public String getResult() {
		return resultStatus;
	}
	
	private HashMap<String, String> getResult(String src) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (src != null) {
			String[] arr = src.split(";");
			for (int i = 0; i < arr.length; i++) {
				String[] arrKey = arr[i].split("=");
				// Pairs are split on ';' and then '=', and the first and last characters of each
				// value are stripped, so resultStatus={9000} is stored as key resultStatus with
				// value "9000".
				map.put(arrKey[0], arrKey[1].substring(1, arrKey[1].length() - 1));
			}
			return map;
		}
		return map;
	}

}
