/*
 * One row of the car-wash and beauty list, a plain item without status fields that sits inside a
 * list answer. It holds a subset of CarServiceDetailsBean's fields under the same JSON keys.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 洗美列表项
 */
public class CarServiceItemBean {

    private String id;

    private String image;

    private String title;

    private String address;

    private String distance;

    /**
     * Same key and int type as oftenUse in CarServiceDetailsBean, so the two can be compared or
     * copied directly.
     */
    @JsonName("often_use")
    private int oftenUse;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getOftenUse() {
        return oftenUse;
    }

    public void setOftenUse(int oftenUse) {
        this.oftenUse = oftenUse;
    }
}
