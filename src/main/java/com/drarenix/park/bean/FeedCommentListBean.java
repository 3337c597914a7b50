/*
 * Wraps one page of feedback comments and the total page count, on top of the fields inherited
 * from BasisBean.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 意见反馈评论列表
 */
public class FeedCommentListBean extends BasisBean {

    private ArrayList<FeedCommentItemBean> list;

    /**
     * Total pages, under all_page; 0 until set.
     */
    @JsonName("all_page")
    private int allPage;

    public ArrayList<FeedCommentItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<FeedCommentItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
