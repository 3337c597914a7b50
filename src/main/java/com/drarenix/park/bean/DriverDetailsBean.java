/*
 * Details answer for one driver, holding only the large image beside the status fields.
 */
package com.drarenix.park.bean;

/**
 * <p>
 * 描述: 代驾司机详情
 */
public class DriverDetailsBean extends BasisBean {

    private String imageLarge;

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }
}
