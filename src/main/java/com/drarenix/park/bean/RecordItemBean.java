/*
 * Holds one income or expense record: a title, a create time, a description, an amount and a type
 * string. All values are text, stored and returned unchanged.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 收支记录
 */
public class RecordItemBean {

    private String title;

    /**
     * Unix seconds.
     */
    @JsonName("create_time")
    private String createTime;

    private String content;

    /**
     * Amount kept as text; parse it with BigDecimal before any sum so that decimal cents stay
     * exact.
     */
    private String money;

    /**
     * "1" top-up, else a charge.
     */
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Test with "1".equals(getType()) rather than ==, because the value is a String and may be
     * null.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
