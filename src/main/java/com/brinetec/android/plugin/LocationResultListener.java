package com.brinetec.android.plugin;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brinetec.android.plugin.core.LocationCache;

/**
 * 定位结果存入位置缓存，取得一次后停止定位
 */
final class LocationResultListener implements BDLocationListener {
    final BrinetecPluginLoadingActivity activity;
    final LocationClient client;

    LocationResultListener(BrinetecPluginLoadingActivity activity, LocationClient client) {
        this.activity = activity;
        this.client = client;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeNetWorkLocation) {
            return;
        }
        new LocationCache(activity.getApplicationContext()).update(location.getLatitude(), location.getLongitude());
        client.stop();
    }
}
