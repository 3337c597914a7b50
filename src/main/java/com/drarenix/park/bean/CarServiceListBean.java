/*
 * Holds one page of service items, plus the total page count and an often_use value, both read as
 * ints.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 洗美列表数据
 */
public class CarServiceListBean extends BasisBean {

    private ArrayList<CarServiceItemBean> list;

    /**
     * all_page is read into an int. If the parser never sets it, it keeps Java's default of 0.
     */
    @JsonName("all_page")
    private int allPage;

    /**
     * often_use is an int here, while the area beans read their often key as a String.
     */
    @JsonName("often_use")
    private int oftenUse;

    public ArrayList<CarServiceItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<CarServiceItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }

    public int getOftenUse() {
        return oftenUse;
    }

    public void setOftenUse(int oftenUse) {
        this.oftenUse = oftenUse;
    }
}
