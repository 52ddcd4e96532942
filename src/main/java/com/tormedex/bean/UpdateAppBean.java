/*
 * Holds the result of an app update check, parsed from a JSON object with two parts: a "pub" part
 * that goes into a PublicResBean, and a "pri" part whose string values fill this bean. Callers
 * create the bean, call parseJSON, then read values through the plain getters or through the
 * AppUpdate methods, which map version, introduction and URL onto rversion, introduction and
 * downloadUrl. The database and serialization overrides return null, so the bean is only ever
 * filled from JSON.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import org.json.JSONObject;

/**
 * 自动升级信息
 */
public class UpdateAppBean extends BaseBean implements AppUpdate {

    private static final long serialVersionUID = 7064738799404576344L;
    private String mustUpdate;

    private String id;

    private String isNewVersion;

    private String downloadUrl;

    private String introduction;

    private String versionSize;

    private String rversion;

    private String downloadUrls;

    private String fileName;

    private String lastModify;

    private String activityLastModify;

    private String awardStatus;

    /**
     * Stays null until parseJSON sees a "pub" object, so callers must check it before reading the
     * status.
     */
    private PublicResBean publicBean = null;

    public PublicResBean getPublicBean() {
        return this.publicBean;
    }

    public void setPublicBean(PublicResBean pPublicBean) {
        this.publicBean = pPublicBean;
    }

    /**
     * @return Returns the mustUpdate.
     */
    @Override
    public String getMustUpdate() {
        return mustUpdate;
    }

    /**
     * @param mustUpdate The mustUpdate to set.
     */
    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    /**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return Returns the isNewVersion.
     */
    public String existNewVersion() {
        // Returns the raw isNewVersion string as parsed. There is no setter, so only parseJSON
        // fills it, and it is an empty string rather than null when "pri" lacks the key.
        return isNewVersion;
    }

    /**
     * @return Returns the versionSize.
     */
    @Override
    public String getVersionSize() {
        return versionSize;
    }

    /**
     * @return Returns the introduction.
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * @return Returns the downloadUrl.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @return Returns the downloadUrls.
     */
    public String getDownloadUrls() {
        return downloadUrls;
    }

    /**
     * @return Returns the rversion.
     */
    public String getRversion() {
        return rversion;
    }

    /**
     * @return Returns the fileName.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return Returns the lastModify.
     */
    public String getLastModify() {
        return lastModify;
    }

    /**
     * 解析 json
     *
     * @param jObject json
     * @return this bean, or null if jObject is null
     */
    @Override
    public UpdateAppBean parseJSON(JSONObject jObject) {
        if (jObject == null) {
            return null;
        }
        // Both parts are optional. A missing "pub" leaves publicBean as it was, and a missing
        // "pri" leaves every field with its earlier value, which is null on a fresh bean.
        JSONObject pubObj = jObject.optJSONObject("pub");
        // 解析公有数据
        if (pubObj != null) {
            publicBean = new PublicResBean();
            publicBean.parseJSON(pubObj);
        }
        JSONObject priJsonObject = jObject.optJSONObject("pri");
        if (priJsonObject != null) {
            // optString gives an empty string for a missing key, so no field is null after a "pri"
            // object is parsed. A second parseJSON call on the same bean overwrites these values.
            mustUpdate = priJsonObject.optString("mustUpdate");
            id = priJsonObject.optString("id");
            isNewVersion = priJsonObject.optString("isNewVersion");
            downloadUrl = priJsonObject.optString("downloadUrl");
            introduction = priJsonObject.optString("introduction");
            versionSize = priJsonObject.optString("versionSize");
            rversion = priJsonObject.optString("rversion");
            downloadUrls = priJsonObject.optString("downloadUrls");
            fileName = priJsonObject.optString("fileName");
            lastModify = priJsonObject.optString("lastModify");
            activityLastModify = priJsonObject.optString("activityLastModify");
            awardStatus = priJsonObject.optString("awardStatus");
        }
        // Returns the same instance that was filled, not a new bean.
        return this;
    }

    /**
     * json 钝化 本类没有使用
     */
    @Override
    public JSONObject toJSON() {
        // Returns null because the bean is never written back to JSON or the database, so callers
        // of these three methods must expect null.
        return null;
    }

    @Override
    public UpdateAppBean cursorToBean(Cursor cursor) {
        return null;
    }

    @Override
    public ContentValues beanToValues() {
        return null;
    }


    /**
     * The AppUpdate accessors are aliases over the same fields: getUpdateVersion returns rversion,
     * so setRversion changes both.
     */
    @Override
    public String getUpdateVersion() {
        return rversion;
    }

    @Override
    public String getUpdateIntroduction() {
        return introduction;
    }

    @Override
    public String getUpdateURL() {
        return downloadUrl;
    }

    public String getActivityLastModify() {
        return activityLastModify;
    }

    public void setActivityLastModify(String activityLastModify) {
        this.activityLastModify = activityLastModify;
    }

    public String getAwardStatus() {
        return awardStatus;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setVersionSize(String versionSize) {
        this.versionSize = versionSize;
    }

    public void setRversion(String rversion) {
        this.rversion = rversion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadUrls(String downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
}
