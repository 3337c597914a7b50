/*
 * Carries the server's newest version data: a version code as text, a download link, a display
 * name and notes.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * <p>
 * 描述: 版本更新
 */
public class UpdateBean extends BasisBean {

    /**
     * The newest version code, as text.
     */
    private String version;

    /**
     * Read under down_url.
     */
    @JsonName("down_url")
    private String downUrl;

    @JsonName("version_name")
    private String versionName;

    private String info;

    /**
     * Parse with Integer.parseInt before comparing it with the installed version code, since as
     * strings "10" sorts before "9".
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
