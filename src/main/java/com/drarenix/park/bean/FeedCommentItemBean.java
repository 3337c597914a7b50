/*
 * Holds one comment on a feedback entry: the commenter's head image, name, mobile and text. Two
 * fields carry a JsonName key that differs from the field name.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 意见反馈评论
 */
public class FeedCommentItemBean {

    /**
     * The key is head_image, so renaming this field leaves the key unchanged.
     */
    @JsonName("head_image")
    private String image;

    /**
     * Read under user_name rather than the field name.
     */
    @JsonName("user_name")
    private String userName;

    private String mobile;

    private String content;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
