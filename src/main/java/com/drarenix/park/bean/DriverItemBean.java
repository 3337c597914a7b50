/*
 * One designated driver in a list, with ids, images, position and service figures all held as
 * strings. The class is Serializable, so a whole driver can travel in a Bundle or Intent extra.
 */
package com.drarenix.park.bean;

import java.io.Serializable;

/**
 * <p>
 * 描述: 代驾司机
 */
public class DriverItemBean implements Serializable {

    /**
     * No JsonName is used here, so each field is bound under its own name, such as driverId or
     * serviceTimes.
     */
    private String driverId;

    private String name;

    /**
     * Full URLs, not paths.
     */
    private String image;

    /**
     * Passing either image field through Constants.getImageUrl would put the image host in front
     * of an already complete URL.
     */
    private String imageLarge;

    private String distance;

    private String year;

    private String serviceTimes;

    /**
     * A String here, while DriverCommentItemBean uses an int newLevel.
     */
    private String level;

    private String domicile;

    /**
     * Coordinates stay strings; parse them, for example with Double.parseDouble, before placing
     * the driver on a map, and expect an exception on null or non-numeric text.
     */
    private String latitude;

    private String longitude;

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

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getServiceTimes() {
        return serviceTimes;
    }

    public void setServiceTimes(String serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDomicile() {
        return domicile;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
