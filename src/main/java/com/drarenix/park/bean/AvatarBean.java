/*
 * Result of an avatar upload: the new image path, read from "head_image", beside the status
 * fields.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 头像上传结果
 */
public class AvatarBean extends BasisBean {

    @JsonName("head_image")
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
