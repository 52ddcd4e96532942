package com.brinetec.android.plugin.core;

import android.content.Context;

import com.brinetec.android.plugin.util.PrefsStorage;

/**
 * 最近一次定位：内存中一份，偏好设置中一份（brinetecLat/brinetecLon）
 */
public class LocationCache {
    private static GeoPoint cachedPoint;
    private static String cachedLbs;
    private final Context context;

    public LocationCache(Context context) {
        this.context = context;
    }

    public static GeoPoint getCachedPoint() {
        return cachedPoint;
    }

    public static String getCachedLbs() {
        return cachedLbs;
    }

    public static void cacheLbs(String lbs) {
        cachedLbs = lbs;
    }

    /**
     * 从偏好设置取回上次保存的位置
     */
    public void refresh() {
        String lat = PrefsStorage.getString(context, ConfigHelper.getStoreName(), "brinetecLat");
        String lon = PrefsStorage.getString(context, ConfigHelper.getStoreName(), "brinetecLon");
        if (lat != null && lon != null) {
            GeoPoint p = new GeoPoint();
            p.lat = Double.parseDouble(lat);
            p.lon = Double.parseDouble(lon);
            cachedPoint = p;
        }
    }

    /**
     * 记下新位置
     */
    public void update(double lat, double lon) {
        GeoPoint p = new GeoPoint();
        p.lat = lat;
        p.lon = lon;
        cachedPoint = p;
        PrefsStorage.putString(context, ConfigHelper.getStoreName(), "brinetecLat", String.valueOf(lat));
        PrefsStorage.putString(context, ConfigHelper.getStoreName(), "brinetecLon", String.valueOf(lon));
        cacheLbs(ConfigHelper.encode(lon + "," + lat));
    }
}
