/*
 * One rating of a designated driver, a plain item without status fields; with no JsonName, each
 * field is bound by its own name.
 */
package com.drarenix.park.bean;

/**
 * <p>
 * 描述: 代驾司机评价
 */
public class DriverCommentItemBean {

    /**
     * An int level, unlike the String level of DriverItemBean.
     */
    private int newLevel;

    private String insertTime;

    private String comments;

    public int getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(int newLevel) {
        this.newLevel = newLevel;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
