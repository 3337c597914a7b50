/*
 * Holds one message from a list of pushed messages. The type code decides which other fields
 * matter: location fields for one kind, news fields for another, and title, text and sender fields
 * for the rest. Every field is a plain stored value. Being Serializable lets an item be written
 * whole through Java serialization, but with no serialVersionUID declared, a field change breaks
 * older copies.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.io.Serializable;

/**
 * <p>
 * 描述: 消息
 */
public class PushItemBean implements Serializable {

    /**
     * 1 position, 2 news, 6 order notice, else a notice.
     */
    private int type;

    /**
     * Coordinates arrive as strings under local_x and local_y. Double.parseDouble throws
     * NumberFormatException on bad text and NullPointerException on null, so check both before
     * parsing.
     */
    @JsonName("local_x")
    private String localX;

    @JsonName("local_y")
    private String localY;

    /**
     * The bean keeps this whatever the type; only the type says whether it is meaningful.
     */
    @JsonName("news_id")
    private String newsId;

    @JsonName("news_title")
    private String newsTitle;

    private String des;

    private String image;

    private String title;

    /**
     * Read under nickname.
     */
    @JsonName("nickname")
    private String nickName;

    private String mobile;

    /**
     * Unix seconds.
     */
    @JsonName("create_time")
    private String createTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Unix seconds as text, so "60" is one minute past the epoch; multiply by 1000 for millisecond
     * APIs.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
