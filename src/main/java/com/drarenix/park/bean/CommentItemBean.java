/*
 * One comment under a used-car listing, a plain item without status fields. It records who wrote
 * it, on which listing and when, plus the car's brand, category and model names.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 二手车评论
 */
public class CommentItemBean {

    /**
     * User and listing ids are strings, as the server sends them.
     */
    @JsonName("user_id")
    private String userId;

    @JsonName("oldcar_id")
    private String oldCarId;

    /**
     * The writer's avatar path from "head_image", stored as image.
     */
    @JsonName("head_image")
    private String image;

    @JsonName("nickname")
    private String nickName;

    /**
     * Nickname of the listing's owner.
     */
    @JsonName("oldcar_nickname")
    private String oldCarNickName;

    /**
     * Kept as the server's text; no date parsing happens here.
     */
    @JsonName("create_time")
    private String createTime;

    @JsonName("brand_name")
    private String brandName;

    /**
     * The field named modelsName is filled from "category_name".
     */
    @JsonName("category_name")
    private String modelsName;

    /**
     * The field named styleName is filled from "models_name", so the getter names do not match the
     * JSON keys.
     */
    @JsonName("models_name")
    private String styleName;

    /**
     * The comment text itself, with no JsonName because the key matches the field name.
     */
    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOldCarId() {
        return oldCarId;
    }

    public void setOldCarId(String oldCarId) {
        this.oldCarId = oldCarId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOldCarNickName() {
        return oldCarNickName;
    }

    public void setOldCarNickName(String oldCarNickName) {
        this.oldCarNickName = oldCarNickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
