/*
 * Wraps one page of pushed messages and the total page count, on top of the BasisBean fields.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 消息列表
 */
public class PushListBean extends BasisBean {

    private ArrayList<PushItemBean> list;

    /**
     * Total pages, under all_page; 0 until set.
     */
    @JsonName("all_page")
    private int allPage;

    public ArrayList<PushItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<PushItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
