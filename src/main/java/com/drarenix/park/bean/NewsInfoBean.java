/*
 * Carries one article's HTML body on top of the BasisBean fields, with no processing.
 */
package com.drarenix.park.bean;

/**
 * <p>
 * 描述: 资讯详情
 */
public class NewsInfoBean extends BasisBean {

    /**
     * HTML of the article.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
