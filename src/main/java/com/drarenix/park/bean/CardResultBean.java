/*
 * Result of an ID card upload: the stored image path from "cert_image" beside the status fields.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 身份证上传结果
 */
public class CardResultBean extends BasisBean {

    @JsonName("cert_image")
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
