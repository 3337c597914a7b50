/*
 * Holds one chat message: the sender's id, nickname and head image, the create time and the text,
 * on top of the BasisBean fields.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 聊天记录
 */
public class TalkItemBean extends BasisBean {

    /**
     * Sender id as a String; compare it with equals, not ==.
     */
    @JsonName("from_user_id")
    private String fromUserId;

    /**
     * Read under from_nickname rather than the field name.
     */
    @JsonName("from_nickname")
    private String fromNickName;

    /**
     * Read under from_head_image.
     */
    @JsonName("from_head_image")
    private String fromHeadImage;

    /**
     * Unix seconds.
     */
    @JsonName("create_time")
    private String createTime;

    private String content;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromHeadImage() {
        return fromHeadImage;
    }

    public void setFromHeadImage(String fromHeadImage) {
        this.fromHeadImage = fromHeadImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Unix seconds as text: two messages 3600 apart are one hour apart. Multiply by 1000 before
     * passing to millisecond APIs.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
