/*
 * Holds one page of driver orders, a flag telling whether another page exists, and a polling state
 * and count read from the same response.
 */
package com.drarenix.park.bean;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 代驾订单列表bean
 */
public class DriverOrderListBean extends BasisBean {

    /**
     * The list is null if the response never fills it, so check it before iterating.
     */
    private ArrayList<DriverOrderItemBean> drivers;

    private int next;  //下一页是否有数据 1有  0没有

    /**
     * The field is an int, so if the parser never sets it, it stays 0, the same as the first
     * listed value.
     */
    private int pollingState;  //对应值 0-轮训中，1-超时未抢到，2-代驾已出发，3-订单已完成 ,4-订单已取消

    private int poolingCount;  //轮训次数

    public ArrayList<DriverOrderItemBean> getDrivers() {
        return drivers;
    }

    public void setDrivers(ArrayList<DriverOrderItemBean> drivers) {
        this.drivers = drivers;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public int getPollingState() {
        return pollingState;
    }

    public void setPollingState(int pollingState) {
        this.pollingState = pollingState;
    }

    public int getPoolingCount() {
        return poolingCount;
    }

    public void setPoolingCount(int poolingCount) {
        this.poolingCount = poolingCount;
    }
}
