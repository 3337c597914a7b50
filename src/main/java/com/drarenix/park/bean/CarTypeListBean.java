/*
 * Wraps the car type items from one response in a list, with a plain getter and setter.
 */
package com.drarenix.park.bean;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 车辆类型列表
 */
public class CarTypeListBean extends BasisBean {

    private ArrayList<CarTypeItemBean> list;

    public ArrayList<CarTypeItemBean> getList() {
        return list;
    }

    public void setList(ArrayList<CarTypeItemBean> list) {
        this.list = list;
    }
}
