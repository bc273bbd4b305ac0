/*
 * Holds one app entry's id, name, thumbnail and URL as a serializable value object; each field is
 * public, so callers may read or write it directly or through its accessor and both see the same
 * value.
 */
package com.aldetor.storage;

import java.io.Serializable;

public class AppWorldData implements Serializable {

    public int appId;
    public String thumbnail;
    public String appUrl;
    public String appName;

    public AppWorldData() {
    }

    /**
     * The brand_id argument is stored unchanged as appId; no range check is made.
     */
    public void setAppId(int brand_id) {
        appId = brand_id;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
