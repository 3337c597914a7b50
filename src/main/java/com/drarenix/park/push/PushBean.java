package com.drarenix.park.push;

import com.belvebex.library.json.annotation.JsonName;

import java.io.Serializable;

/**
 * 推送消息 (JPush 附加字段)，键同 PushItemBean
 */
public class PushBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 1 位置，2 资讯，3 在另一台手机登录，其他 显示标题
	 */
	private int type;

	@JsonName("news_id")
	private String newsId;

	private String title;

	@JsonName("local_x")
	private String localX;

	@JsonName("local_y")
	private String localY;

	private String addr;

	public int getType() {
		return type;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	public String getLocalX() {
		return localX;
	}

	public void setLocalX(String localX) {
		this.localX = localX;
	}

	public String getLocalY() {
		return localY;
	}

	public void setLocalY(String localY) {
		this.localY = localY;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
