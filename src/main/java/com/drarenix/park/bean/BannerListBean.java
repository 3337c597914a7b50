/*
 * Wraps the banner items from one response in a list, with a plain getter and setter.
 */
package com.drarenix.park.bean;

import java.util.ArrayList;

/**
 * <p>
 * 描述: banner列表
 */
public class BannerListBean extends BasisBean {

    private ArrayList<BannerBean> list;

    public ArrayList<BannerBean> getList() {
        return list;
    }

    public void setList(ArrayList<BannerBean> list) {
        this.list = list;
    }
}
