/*
 * A driver attached to a designated-driver order, a plain item without status fields. Besides the
 * driver's own data, it carries the order's booking id and cancel flag for the list that shows it.
 */
package com.drarenix.park.bean;

/**
 * <p>
 * 描述: 代驾订单的司机
 */
public class DriverOrderDriverItemBean {

    /**
     * Same field names as driverId, name, image and distance in DriverItemBean.
     */
    private String driverId;

    private String name;

    private String image;

    private String distance;

    /**
     * The contact number as sent; no format is checked here.
     */
    private String phone;

    /**
     * bookingId and cancel are set by the list from the order, not read from JSON.
     */
    private String bookingId;

    /**
     * A plain boolean, so it reads false until it is set.
     */
    private boolean cancel;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
