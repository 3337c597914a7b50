/*
 * Push payload model that holds the fields of PushItemBean plus one address string.
 */
package com.drarenix.park.push;

import com.drarenix.park.bean.PushItemBean;

/**
 * 推送消息 (JPush 附加字段)：键同消息列表项，另有定位页查到的地址
 */
public class PushBean extends PushItemBean {

	private String addr;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
