/*
 * A vehicle type as an id and title pair; Serializable, so it can be placed in a Bundle or Intent
 * extra.
 */
package com.drarenix.park.bean;

import java.io.Serializable;

/**
 * <p>
 * 描述: 车辆类型
 */
public class CarTypeItemBean implements Serializable {

    private String id;

    private String title;

    /**
     * Empty constructor for creation without values; the setters fill it later.
     */
    public CarTypeItemBean() {
    }

    public CarTypeItemBean(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
