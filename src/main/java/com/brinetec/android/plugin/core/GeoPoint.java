package com.brinetec.android.plugin.core;

/**
 * 经纬度
 */
public class GeoPoint {
    public double lat;
    public double lon;
}
