/*
 * Holds one page of record items, with the total page count and a plate object the response
 * carries alongside them.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 记录列表bean
 */
public class RecordListBean extends BasisBean {

    private ArrayList<RecordItemBean> list;

    /**
     * all_page is read into an int; if the parser never sets it, it stays 0.
     */
    @JsonName("all_page")
    private int allPage;

    /**
     * The plate is a single PlateItemBean for the whole page, separate from the items in the list.
     */
    private PlateItemBean plate;

    public ArrayList<RecordItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<RecordItemBean> list) {
        this.list = list;
    }

    public int getAllPage() {
        return allPage;
    }

    public void setAllPage(int allPage) {
        this.allPage = allPage;
    }

    public PlateItemBean getPlate() {
        return plate;
    }

    public void setPlate(PlateItemBean plate) {
        this.plate = plate;
    }
}
