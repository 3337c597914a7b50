/*
 * Wraps one page of news rows and the total page count, on top of the BasisBean fields.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 资讯列表
 */
public class NewsListBean extends BasisBean {

    private ArrayList<NewsItemBean> list;

    /**
     * Total pages, under all_page; 0 until set.
     */
    @JsonName("all_page")
    private int allPage;

    public ArrayList<NewsItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<NewsItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
