/*
 * Holds one row of the news list: id, image, title and a short text. Each value is stored and
 * returned unchanged.
 */
package com.drarenix.park.bean;

/**
 * <p>
 * 描述: 资讯列表项
 */
public class NewsItemBean {

    /**
     * Id kept as text; compare it with equals.
     */
    private String id;

    private String image;

    private String title;

    /**
     * The short text shown under the title; may be null if never set.
     */
    private String des;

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

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
