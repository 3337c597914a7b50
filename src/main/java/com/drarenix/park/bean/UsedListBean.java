/*
 * Wraps one page of used car rows and the total page count, on top of the BasisBean fields.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 二手车列表
 */
public class UsedListBean extends BasisBean {

    private ArrayList<UsedItemBean> list;

    /**
     * Total pages, under all_page; 0 until set.
     */
    @JsonName("all_page")
    private int allPage;

    public ArrayList<UsedItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<UsedItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
