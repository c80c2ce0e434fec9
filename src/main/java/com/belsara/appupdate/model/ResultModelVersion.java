/*
 * Plain holder for one update-server reply: each of the four text fields starts null, and its
 * setter stores whatever it is given, with no parsing or checks.
 */
package com.belsara.appupdate.model;

/**
 * 升级服务器的应答: 是否需要升级 (Yes / No), 新版本号, 安装包地址, 更新说明
 */
public class ResultModelVersion {
    /**
     * Kept as text; nothing here turns the Yes / No answer into a boolean.
     */
    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }
}
