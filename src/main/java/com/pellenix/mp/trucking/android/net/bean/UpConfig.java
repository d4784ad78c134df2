/*
 * Carries app update information: whether the update is forced, the version, and text about new
 * functions, fixed defects and future releases. All five values are strings behind plain getters
 * and setters with no checks.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.io.Serializable;

public class UpConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否强制更新（1:是，0:否）
     */
    private String isUpdate;
    /**
     * 版本号
     */
    private String version;
    /**
     * 功能(如增加反馈信息)
     */
    private String functionText;
    /**
     * 缺陷(如修复进入产品首页时 启动界面 的加载问题）
     */
    private String bugText;
    /**
     * 未来版本(如增加车辆位置描述信息)
     */
    private String futureReleasesText;

    /**
     * Returns the flag as text, so callers compare against "1" or "0" as strings; any other value,
     * or null when unset, is passed through unchanged.
     */
    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFunctionText() {
        return functionText;
    }

    public void setFunctionText(String functionText) {
        this.functionText = functionText;
    }

    public String getBugText() {
        return bugText;
    }

    public void setBugText(String bugText) {
        this.bugText = bugText;
    }

    public String getFutureReleasesText() {
        return futureReleasesText;
    }

    public void setFutureReleasesText(String futureReleasesText) {
        this.futureReleasesText = futureReleasesText;
    }
}
