/*
 * Carries one driver's map position, photo, name and id together with an order state code. Setters
 * store values as given and getters return them unchanged.
 */
package com.drarenix.park.bean;

/**
 * <p>
 * 描述: 代驾司机位置
 */
public class DriverPositionDriverBean {

    /**
     * Both coordinates start at 0.0 until set, and no field marks whether a position was ever
     * received.
     */
    private double latitude;

    private double longitude;

    private String imageSmall;

    private String name;

    private String driverId;

    /**
     * 301 and 302 can be cancelled.
     */
    private int orderStateCode;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public void setImageSmall(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public int getOrderStateCode() {
        return orderStateCode;
    }

    /**
     * Stores any int; the cancellable codes named on the field are not checked here.
     */
    public void setOrderStateCode(int orderStateCode) {
        this.orderStateCode = orderStateCode;
    }
}
