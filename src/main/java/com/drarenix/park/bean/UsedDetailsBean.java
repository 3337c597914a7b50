/*
 * Holds the full record of one used car listing as read from JSON: owner, seller kind, the brand,
 * series and model chain with names, plate and date details, price, text, photo paths and the
 * comment count. As in the plate bean, category_* keys fill the models fields and models_* keys
 * fill the style fields, so each field name sits one level off its key. It extends BasisBean and
 * implements Serializable without a declared serialVersionUID. The JVM therefore derives one from
 * the class shape, and any field change makes older serialized copies unreadable.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * 描述: 二手车详情
 */
public class UsedDetailsBean extends BasisBean implements Serializable {

    /**
     * Listing id kept as text; compare it with equals.
     */
    private String id;

    /**
     * Owner id, read under user_id.
     */
    @JsonName("user_id")
    private String userId;

    /**
     * "1" dealer, "2" private.
     */
    @JsonName("is_mediation")
    private String isMediation;

    /**
     * Brand id and name come as a pair; set both when changing the brand.
     */
    @JsonName("brand_id")
    private String brandId;

    @JsonName("brand_name")
    private String brandName;

    /**
     * category_id fills modelsId, the second level of the chain.
     */
    @JsonName("category_id")
    private String modelsId;

    @JsonName("category_name")
    private String modelsName;

    /**
     * models_id fills styleId, the third level.
     */
    @JsonName("models_id")
    private String styleId;

    @JsonName("models_name")
    private String styleName;

    /**
     * Free text under custom_cars beside the chosen style ids; nothing here links it to styleId.
     */
    @JsonName("custom_cars")
    private String otherStyle;

    /**
     * Type id and name come as a pair under type_id and type_name.
     */
    @JsonName("type_id")
    private String typeId;

    @JsonName("type_name")
    private String typeName;

    /**
     * Mileage stays text; parse it before sorting, since "100" sorts before "20" as a string.
     */
    private String mileage;

    private String color;

    /**
     * A date as text, under plate_time; its format is set by the server, not here.
     */
    @JsonName("plate_time")
    private String plateTime;

    /**
     * Province and city each arrive as an id plus a name; keep each pair in step when editing one
     * side.
     */
    @JsonName("plate_province")
    private String plateProvince;

    @JsonName("plate_province_name")
    private String plateProvinceName;

    @JsonName("plate_city")
    private String plateCity;

    @JsonName("plate_city_name")
    private String plateCityName;

    private String purpose;

    /**
     * Insurance and inspection dates are plain strings under their own keys, with no parsing here.
     */
    @JsonName("insurance_time")
    private String insuranceTime;

    @JsonName("inspection_time")
    private String inspectionTime;

    /**
     * Price stays text; parse it with BigDecimal for exact decimal arithmetic.
     */
    private String price;

    /**
     * Free description text; may be null if never set.
     */
    private String content;

    /**
     * Server paths starting with "/Public".
     */
    @JsonName("image_list")
    private ArrayList<String> imageList;

    /**
     * Number of comments.
     */
    @JsonName("retail_count")
    private int retailCount;

    /**
     * Read from "serial_code": "code" is the envelope's status.
     */
    @JsonName("serial_code")
    private String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsMediation() {
        return isMediation;
    }

    /**
     * Stored as given; values other than "1" and "2" are not rejected.
     */
    public void setIsMediation(String isMediation) {
        this.isMediation = isMediation;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelsId() {
        return modelsId;
    }

    public void setModelsId(String modelsId) {
        this.modelsId = modelsId;
    }

    public String getModelsName() {
        return modelsName;
    }

    public void setModelsName(String modelsName) {
        this.modelsName = modelsName;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPlateTime() {
        return plateTime;
    }

    public void setPlateTime(String plateTime) {
        this.plateTime = plateTime;
    }

    public String getPlateProvince() {
        return plateProvince;
    }

    public void setPlateProvince(String plateProvince) {
        this.plateProvince = plateProvince;
    }

    public String getPlateProvinceName() {
        return plateProvinceName;
    }

    public void setPlateProvinceName(String plateProvinceName) {
        this.plateProvinceName = plateProvinceName;
    }

    public String getPlateCity() {
        return plateCity;
    }

    public void setPlateCity(String plateCity) {
        this.plateCity = plateCity;
    }

    public String getPlateCityName() {
        return plateCityName;
    }

    public void setPlateCityName(String plateCityName) {
        this.plateCityName = plateCityName;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getInsuranceTime() {
        return insuranceTime;
    }

    public void setInsuranceTime(String insuranceTime) {
        this.insuranceTime = insuranceTime;
    }

    public String getInspectionTime() {
        return inspectionTime;
    }

    public void setInspectionTime(String inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, so edits through it change this bean. The paths are
     * relative, so prefix the host before loading: "/Public/a.jpg" becomes host + "/Public/a.jpg".
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public int getRetailCount() {
        return retailCount;
    }

    /**
     * Comment count under retail_count; 0 until set.
     */
    public void setRetailCount(int retailCount) {
        this.retailCount = retailCount;
    }

    public String getCode() {
        return code;
    }

    /**
     * Writes only the serial_code value held by this class.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
