/*
 * Holds process-wide connection and device settings as static strings. applyParams updates them
 * from a map, and the getters hand them to ApiClient for each request. Every field starts empty
 * except serviceUrl, whose default comes from a system property. Once a field is set it can change
 * but never go back to empty.
 */
package com.dalreren.recharge.net;

import android.text.TextUtils;

import com.dalreren.recharge.bean.RechargeMsgResult;

import java.util.Map;

/**
 * 接口配置信息
 *
 */
public class NetConfig {

    /**
     * 接口服务器地址
     */
    private static String serviceUrl = System.getProperty("dalreren.recharge.url", "http://203.0.113.10:3080/asg/portal.do");
    /**
     * API版本代码
     */
    private static String apiVersion = "";
    /**
     * 注册渠道号
     */
    private static String rCode = "";
    /**
     * 用户ID
     */
    private static String userId = "";
    /**
     * 渠道号
     */
    private static String channelCode = "";
    /**
     * 接入渠道代码
     */
    private static String channelFee = "";
    /**
     * 应用编号
     */
    private static String appCode = "";
    /**
     * 手机型号
     */
    private static String model = "";
    /**
     * Imsi值
     */
    private static String imsi = "";
    /**
     * 手机IMEI
     */
    private static String imei = "";
    /**
     * 屏幕分辨率
     */
    private static String screen = "";
    /**
     * OS版本号
     */
    private static String osVersion = "";
    /**
     * 包名
     */
    private static String pname = "";
    /**
     * 请求时携带的UA
     */
    private static String clientAgent = "";
    /**
     * 当前用户的手机号
     */
    private static String phoneNum = "";

    public static String getApiVersion() {
        return apiVersion;
    }

    /**
     * Returns the map's value for key unless it is null, missing or empty, in which case the
     * current setting is kept. Values must be Strings; any other type fails the cast.
     */
    private static String valueOrDefault(Map params, String key, String defValue) {
        String val = (String) params.get(key);
        if (TextUtils.isEmpty(val)) {
            return defValue;
        }
        return val;
    }

    /**
     * A partial update: only keys present with non-empty values change a field. Example:
     * {apiVersion=3} changes apiVersion alone, while {apiVersion=""} leaves it as it was. A null
     * map changes nothing.
     */
    public static void applyParams(Map params) {
        if (params == null)
            return;

        apiVersion = valueOrDefault(params, "apiVersion", apiVersion);
        rCode = valueOrDefault(params, "rCode", rCode);
        // Most keys come from RechargeMsgResult constants, while apiVersion, rCode and serviceUrl
        // use literal names.
        userId = valueOrDefault(params, RechargeMsgResult.USER_ID, userId);
        channelCode = valueOrDefault(params, RechargeMsgResult.CHANNEL_CODE, channelCode);
        channelFee = valueOrDefault(params, RechargeMsgResult.CHANNEL_FEE, channelFee);
        appCode = valueOrDefault(params, RechargeMsgResult.APP_CODE, appCode);
        model = valueOrDefault(params, RechargeMsgResult.MODEL, model);
        imsi = valueOrDefault(params, RechargeMsgResult.IMSI, imsi);
        imei = valueOrDefault(params, RechargeMsgResult.IMEI, imei);
        screen = valueOrDefault(params, RechargeMsgResult.SCREEN, screen);
        osVersion = valueOrDefault(params, RechargeMsgResult.OS, osVersion);
        pname = valueOrDefault(params, RechargeMsgResult.PNAME, pname);
        clientAgent = valueOrDefault(params, RechargeMsgResult.CLIENT_AGENT, clientAgent);
        phoneNum = valueOrDefault(params, RechargeMsgResult.PHONE_NUM, phoneNum);
        // Changing serviceUrl here redirects every later postCall request.
        serviceUrl = valueOrDefault(params, "serviceUrl", serviceUrl);

    }

    public static String getUserId() {
        return userId;
    }

    public static String getChannelCode() {
        return channelCode;
    }

    public static String getChannelFee() {
        return channelFee;
    }

    public static String getAppCode() {
        return appCode;
    }

    public static String getRCode() {
        return rCode;
    }

    public static String getModel() {
        return model;
    }

    public static String getImsi() {
        return imsi;
    }

    public static String getImei() {
        return imei;
    }

    public static String getScreen() {
        return screen;
    }

    /**
     * The getter is getOs while the field is osVersion; ApiClient sends the value as os in the
     * common map and as osVersion at registration.
     */
    public static String getOs() {
        return osVersion;
    }

    public static String getPname() {
        return pname;
    }

    public static String getClientAgent() {
        return clientAgent;
    }

    public static String getServiceUrl() {
        return serviceUrl;
    }

    public static String getPhoneNum() {
        return phoneNum;
    }
}
