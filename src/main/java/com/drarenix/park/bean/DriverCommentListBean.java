/*
 * One page of driver ratings as a full answer; the list arrives under "commentList", and total
 * counts all ratings.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 代驾司机评价列表
 */
public class DriverCommentListBean extends BasisBean {

    @JsonName("commentList")
    private ArrayList<DriverCommentItemBean> list;

    /**
     * Number of all comments; more pages follow while it exceeds the loaded ones.
     */
    private int total;

    public ArrayList<DriverCommentItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<DriverCommentItemBean> list) {
        this.list = list;
    }

    /**
     * With total 25 and 20 loaded, one more page is needed; with 20 of 20 loaded, none is.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
