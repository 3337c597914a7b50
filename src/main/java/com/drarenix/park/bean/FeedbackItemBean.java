/*
 * Holds one feedback entry as read from JSON: author, text, the official reply, review state,
 * counters and several time strings. It is Serializable but declares no serialVersionUID, so the
 * JVM derives one from the class shape. Adding, removing or retyping a field therefore makes older
 * serialized copies unreadable.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.io.Serializable;

/**
 * <p>
 * 描述: 意见反馈
 */
public class FeedbackItemBean implements Serializable {

    /**
     * The id is kept as text, so compare it with equals, not ==.
     */
    private String id;

    /**
     * Read under user_name rather than the field name.
     */
    @JsonName("user_name")
    private String userName;

    private String mobile;

    /**
     * 0 while under review.
     */
    private int audit;

    /**
     * Kept as text exactly as sent; parse it before doing any arithmetic.
     */
    private String bonus;

    /**
     * Unix seconds.
     */
    @JsonName("create_time")
    private String time;

    /**
     * Week and month arrive as separate strings beside create_time, and nothing here derives them
     * from it.
     */
    private String week;

    private String month;

    private String adopt;

    private String content;

    /**
     * The official reply.
     */
    private String message;

    /**
     * Praise and comment counts are ints and default to 0 when never set.
     */
    private int praise;

    /**
     * Number of comments.
     */
    private int comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Only 0 has a stated meaning; any other code passes through unchecked.
     */
    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getTime() {
        return time;
    }

    /**
     * Stores the create_time text as is; multiply by 1000 before building a java.util.Date, so
     * "1500000000" becomes 1500000000000L.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getAdopt() {
        return adopt;
    }

    public void setAdopt(String adopt) {
        this.adopt = adopt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }
}
