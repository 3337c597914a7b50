/*
 * One banner entry rather than a full answer, so it has no status fields; type decides whether a
 * tap opens an article or a web page.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: banner
 */
public class BannerBean {

    /**
     * "1" opens the article articleId, "2" the web page api.
     */
    private String type;

    /**
     * api值为url
     */
    private String api;

    @JsonName("article_id")
    private String articleId;

    private String title;

    /**
     * Stored as the server sends it; no host is added here.
     */
    private String imgurl;

    /**
     * type is a String, so compare it with equals, e.g. "1".equals(getType()).
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
