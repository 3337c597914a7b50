/*
 * Wraps the driver items that the JSON carries under the camelCase key driverList, exposed here as
 * list.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 代驾列表bean
 */
public class DriverListBean extends BasisBean {

    @JsonName("driverList")
    private ArrayList<DriverItemBean> list;

    public ArrayList<DriverItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<DriverItemBean> list) {
        this.list = list;
    }
}
