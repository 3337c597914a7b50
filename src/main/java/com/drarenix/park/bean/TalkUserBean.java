/*
 * Holds the other party's nickname, read under the key nickname.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 会话对方信息
 */
public class TalkUserBean {

    @JsonName("nickname")
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
