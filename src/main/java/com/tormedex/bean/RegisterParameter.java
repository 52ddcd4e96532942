package com.tormedex.bean;

import android.app.Activity;

import com.tormedex.util.DeviceInfo;

/**
 * The device facts sent with registration (call 101).
 */
public class RegisterParameter {

    public String brand;
    public String model;
    public String screenWidth;
    public String screenHeight;
    public String osVersion;
    public String imsi;
    public String imei;
    public String macAddr;
    public String deviceId;

    public RegisterParameter(Activity activity) {
        brand = DeviceInfo.getBrand();
        model = DeviceInfo.getModel();
        screenWidth = DeviceInfo.getScreenWidth(activity);
        screenHeight = DeviceInfo.getScreenHeight(activity);
        osVersion = DeviceInfo.getOsVersion();
        imsi = DeviceInfo.getImsi(activity);
        imei = DeviceInfo.getDeviceId2(activity);
        macAddr = DeviceInfo.getMacAddress2(activity);
        deviceId = DeviceInfo.getDeviceUniqueId(activity);
    }
}
