/*
 * Holds one row of the used car list: a cover image, the brand, series and model names, a custom
 * name, the plate date, mileage, price and a comment count. Keys follow the same category_/models_
 * offset as the detail bean, so modelsName is read from category_name and styleName from
 * models_name. Every value is stored and returned unchanged.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 二手车列表项
 */
public class UsedItemBean {

    /**
     * Listing id as text; compare it with equals.
     */
    private String id;

    private String image;

    @JsonName("brand_name")
    private String brandName;

    @JsonName("category_name")
    private String modelsName;

    @JsonName("models_name")
    private String styleName;

    /**
     * Free text under custom_cars, shown beside or instead of the chosen names; may be null.
     */
    @JsonName("custom_cars")
    private String otherStyle;

    /**
     * yyyy/MM/dd
     */
    @JsonName("plate_time")
    private String plateTime;

    /**
     * Mileage and price stay text; parse them before sorting, since "100" sorts before "20" as a
     * string.
     */
    private String mileage;

    private String price;

    @JsonName("retail_count")
    private int retailCount;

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

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelsName() {
        return modelsName;
    }

    public void setModelsName(String modelsName) {
        this.modelsName = modelsName;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getOtherStyle() {
        return otherStyle;
    }

    public void setOtherStyle(String otherStyle) {
        this.otherStyle = otherStyle;
    }

    /**
     * In yyyy/MM/dd form, splitting on "/" gives three parts: year, month and day. A
     * SimpleDateFormat with that same pattern parses it into a Date.
     */
    public String getPlateTime() {
        return plateTime;
    }

    public void setPlateTime(String plateTime) {
        this.plateTime = plateTime;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Comment count under retail_count; 0 until set.
     */
    public int getRetailCount() {
        return retailCount;
    }

    public void setRetailCount(int retailCount) {
        this.retailCount = retailCount;
    }
}
