/*
 * Holds one entry of a booking list as read from JSON: a booking's id, address and time, a count,
 * and the per-driver entries attached to it. Setters store values as given and getters return
 * them, with no checks or derived values.
 */
package com.drarenix.park.bean;

import java.util.ArrayList;

/**
 * <p>
 * 描述: 代驾订单
 */
public class DriverOrderItemBean {

    private String bookingId;

    private String address;

    private String bookingTime;

    private int number;

    /**
     * No initializer, so this is null until set; getOrders returns this same list, so changes made
     * through it change the bean.
     */
    private ArrayList<DriverOrderDriverItemBean> orders;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public ArrayList<DriverOrderDriverItemBean> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<DriverOrderDriverItemBean> orders) {
        this.orders = orders;
    }
}
