/*
 * Wraps one page of feedback entries and the total page count, on top of the BasisBean fields.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 意见反馈列表
 */
public class FeedbackListBean extends BasisBean {

    private ArrayList<FeedbackItemBean> list;

    /**
     * Total pages, under all_page; 0 until set.
     */
    @JsonName("all_page")
    private int allPage;

    public ArrayList<FeedbackItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<FeedbackItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
