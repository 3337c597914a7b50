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
     * defaultPlate.
     */
    @JsonName("default")
    private PlateItemBean defaultPlate;

    public ArrayList<PlateItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<PlateItemBean> list) {
        this.list = list;
    }

    public PlateItemBean getDefaultPlate() {
        return defaultPlate;
    }

    public void setDefaultPlate(PlateItemBean defaultPlate) {
        this.defaultPlate = defaultPlate;
    }
}
