/*
 * One page of parking-lot entries from the server, with the page count from "all_page" beside the
 * status fields of BasisBean.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 停车场列表
 */
public class AreaListBean extends BasisBean {

    /**
     * Null unless the parser sets it from the answer.
     */
    private ArrayList<AreaItemBean> list;

    @JsonName("all_page")
    private int allPage;

    public ArrayList<AreaItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<AreaItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }
}
