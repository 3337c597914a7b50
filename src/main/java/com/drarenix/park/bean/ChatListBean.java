/*
 * One page of chat sessions as a full answer, with the total page number read from "all_page".
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 会话列表
 */
public class ChatListBean extends BasisBean {

    private ArrayList<ChatItemBean> list;

    /**
     * Lets a caller stop requesting pages once the current page reaches this count.
     */
    @JsonName("all_page")
    private int allPage;

    public ArrayList<ChatItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<ChatItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
