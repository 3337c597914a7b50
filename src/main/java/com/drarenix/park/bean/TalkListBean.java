/*
 * Holds one page of conversation records, the other party's details from the to_user key, and the
 * total page count.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 系统消息聊天记录列表
 */
public class TalkListBean extends BasisBean {

    @JsonName("to_user")
    private TalkUserBean userInfo; //会话信息

    /**
     * The list stays null if the parser never fills it, so check it before iterating.
     */
    private ArrayList<TalkItemBean> list; //聊天记录

    /**
     * all_page is an int, so an unset value reads as 0.
     */
    @JsonName("all_page")
    private int allPage;

    public TalkUserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TalkUserBean userInfo) {
        this.userInfo = userInfo;
    }

    public ArrayList<TalkItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<TalkItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
