/*
 * Result of the designated-driver login: just a token beside the status fields.
 */
package com.drarenix.park.bean;

/**
 * <p>
 * 描述: 代驾登录结果
 */
public class DriveLoginBean extends BasisBean {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
