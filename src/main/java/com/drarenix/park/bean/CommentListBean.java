/*
 * One page of used-car comments as a full answer, carrying the list and the page count from
 * "all_page".
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 二手车评论列表
 */
public class CommentListBean extends BasisBean {

    /**
     * Null unless the answer contains a list.
     */
    private ArrayList<CommentItemBean> list;

    @JsonName("all_page")
    private int allPage;

    public ArrayList<CommentItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<CommentItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
