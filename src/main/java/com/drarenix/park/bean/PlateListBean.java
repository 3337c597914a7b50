package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 车牌列表
 */
public class PlateListBean extends BasisBean {

    private ArrayList<PlateItemBean> list;

    /**
     * "default" is a Java keyword and cannot be a field name, so the annotation maps that key to
     * item.
     */
    @JsonName("default")
    private PlateItemBean item;

    public ArrayList<PlateItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<PlateItemBean> list) {
        this.list = list;
    }

    public PlateItemBean getItem() {
        return item;
    }

    public void setItem(PlateItemBean item) {
        this.item = item;
    }
}
