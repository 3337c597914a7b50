/*
 * Details of one car-wash and beauty shop, delivered as a full answer, with the shop's fields
 * beside the status fields inherited from BasisBean. Numbers such as distance, discount, price and
 * the local_x and local_y values arrive as strings and are kept unparsed. Callers convert them
 * wherever they need arithmetic.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.io.Serializable;

/**
 * <p>
 * 描述: 洗美店铺详情
 */
public class CarServiceDetailsBean extends BasisBean implements Serializable {

    private String id;

    private String title;

    private String image;

    @JsonName("serial_code")
    private String serialCode;

    /**
     * distance and discount are kept as sent; no unit or scale is applied in this class.
     */
    private String distance;

    private String discount;

    private String address;

    /**
     * One or more numbers separated by "|".
     */
    private String mobile;

    /**
     * "1" when the car wash can be paid here.
     */
    @JsonName("car_wash")
    private String carWash;

    @JsonName("current_price")
    private String currentPrice;

    @JsonName("wash_info")
    private String washInfo;

    private String content;

    private String url;

    /**
     * Kept as strings; parsing them with Double.parseDouble throws on null or non-numeric text.
     */
    @JsonName("local_x")
    private String localX;

    @JsonName("local_y")
    private String localY;

    /**
     * 1 when it is a favourite.
     */
    @JsonName("often_use")
    private int oftenUse;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSerialCode() {
        return serialCode;
    }

    public void setSerialCode(String serialCode) {
        this.serialCode = serialCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the raw string; to get each number, split on "|", escaped as "\\|" because
     * String.split takes a regex.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Compare with "1".equals(...); null or any other value means the wash cannot be paid here.
     */
    public String getCarWash() {
        return carWash;
    }

    public void setCarWash(String carWash) {
        this.carWash = carWash;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getWashInfo() {
        return washInfo;
    }

    public void setWashInfo(String washInfo) {
        this.washInfo = washInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalX() {
        return localX;
    }

    public void setLocalX(String localX) {
        this.localX = localX;
    }

    public String getLocalY() {
        return localY;
    }

    public void setLocalY(String localY) {
        this.localY = localY;
    }

    /**
     * The int default 0, the value when the key is not set, reads as not a favourite.
     */
    public int getOftenUse() {
        return oftenUse;
    }

    public void setOftenUse(int oftenUse) {
        this.oftenUse = oftenUse;
    }
}
