// Stand-in for the Alipay client, a billing service that can't be had here. pay answers in the
// client's result format, resultStatus={code};memo={};result={}: 4001 (bad data) for an empty
// order, otherwise 6001 (not paid: there is no wallet to confirm it), unless a test has called
// setNextPaid(true), which makes the next order with data answer 9000 (paid).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static volatile boolean nextPaid;

	public AliPay(Activity activity, Handler handler) {
	}

	/** Test hook: whether the next order is paid. */
	public static void setNextPaid(boolean paid) {
		nextPaid = paid;
	}

	/**
	 * Answers at once; the real client first shows its payment screen and waits for the user.
	 */
	public String pay(String orderInfo) {
		String code = "4001";
		if (orderInfo != null && !orderInfo.isEmpty()) {
			code = nextPaid ? "9000" : "6001";
			nextPaid = false;
		}
		return "resultStatus={" + code + "};memo={};result={}";
	}
}
