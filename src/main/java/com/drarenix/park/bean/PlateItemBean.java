/*
 * Describes one saved vehicle plate: the plate text and colour, the brand, series and model chosen
 * for it, a photo, a default flag and money figures. It extends BasisBean and also implements
 * Serializable. The JSON keys sit one level off the field names: category_* keys fill the models
 * fields and models_* keys fill the style fields. Keep the annotations, not the names, in step
 * with the keys.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.io.Serializable;

/**
 * <p>
 * 描述: 车牌
 */
public class PlateItemBean extends BasisBean implements Serializable {

    /**
     * Id kept as text; compare it with equals.
     */
    private String id;

    /**
     * Province, city letter, number.
     */
    @JsonName("plate_number")
    private String plate;

    /**
     * 1-based plate colour; 0 when none.
     */
    @JsonName("sortid")
    private int colorId;

    /**
     * Brand id and name arrive as a pair; set both when changing the brand.
     */
    @JsonName("brand_id")
    private String brandId;

    @JsonName("brand_name")
    private String brandName;

    /**
     * category_id fills modelsId, the second level of the brand chain.
     */
    @JsonName("category_id")
    private String modelsId;

    @JsonName("category_name")
    private String modelsName;

    /**
     * models_id fills styleId, the third level, so the field name and key differ by one level.
     */
    @JsonName("models_id")
    private String styleId;

    @JsonName("models_name")
    private String styleName;

    /**
     * Read under plate_image.
     */
    @JsonName("plate_image")
    private String image;

    /**
     * Kept as the raw int from is_default; nothing here turns it into true or false.
     */
    @JsonName("is_default")
    private int isDefault;

    /**
     * Balance.
     */
    @JsonName("surplus_money")
    private String surplusMoney;

    /**
     * Money values stay as sent strings. For arithmetic, parse them with BigDecimal: "0.10" plus
     * "0.20" gives exactly 0.30 that way, but 0.30000000000000004 with doubles.
     */
    @JsonName("charge_money")
    private String chargeMoney;

    @JsonName("expense_money")
    private String expenseMoney;

    /**
     * A count held as text; parse it before comparing, since "10" sorts before "9" as a string.
     */
    @JsonName("log_count")
    private String logCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public int getColorId() {
        return colorId;
    }

    /**
     * Stores the sortid value as given; with 0 meaning none, a 1-based id n matches index n - 1 of
     * a 0-based list, so 3 maps to 2.
     */
    public void setColorId(int colorId) {
        this.colorId = colorId;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getSurplusMoney() {
        return surplusMoney;
    }

    public void setSurplusMoney(String surplusMoney) {
        this.surplusMoney = surplusMoney;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(String chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public String getExpenseMoney() {
        return expenseMoney;
    }

    public void setExpenseMoney(String expenseMoney) {
        this.expenseMoney = expenseMoney;
    }

    public String getLogCount() {
        return logCount;
    }

    public void setLogCount(String logCount) {
        this.logCount = logCount;
    }
}
