/*
 * Answer to a request for a verification code; besides the status fields it carries only the
 * session id from "session_id".
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 验证码发送结果
 */
public class CodeBean extends BasisBean {

    /**
     * Sent back as PHPSESSID with the code; not the session_id of LoginBean.
     */
    @JsonName("session_id")
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
