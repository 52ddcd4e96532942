package com.fentenix.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.fentenix.DeviceInfo;
import com.fentenix.sdk.main.CashierRun;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 9: device id, network type, MAC address and disk space from the Android services. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalInfo.init(app);
        DeviceInfo.getInstance().init(app);
        GlobalInfo.deviceId = null;
        GlobalInfo.diskInfo = null;
        WifiAddress.mac = null;
    }

    private void connect(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void deviceValuesComeFromTheSystemServices() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ShadowWifiInfo wifi = shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo());
        wifi.setMacAddress("02:11:22:33:44:55");
        File files = app.getFilesDir();
        ShadowStatFs.registerStats(files, 1000, 300, 250);
        connect(ConnectivityManager.TYPE_WIFI, 0);

        assertEquals("860000000000001", GlobalInfo.getDeviceId());
        assertEquals("wifi", GlobalInfo.getNetworkType());
        assertEquals("02:11:22:33:44:55", GlobalInfo.getMacAddress());
        assertEquals(32, GlobalInfo.getUniqueId().length());
        assertEquals("Android " + Build.VERSION.RELEASE, GlobalInfo.getOsVersion());
        assertEquals(250L * 4096, DiskSpace.fromPath(files).getAvailable());
        assertSame(app, DeviceInfo.getInstance().getContext());
        assertEquals(Build.MODEL, DeviceInfo.getInstance().getModel());
        assertEquals(Build.VERSION.RELEASE, DeviceInfo.getInstance().getOsVersion());
        // on Wi-Fi the IP is the wlan0 address, not the device's MAC
        assertNotEquals("02:11:22:33:44:55", DeviceInfo.getInstance().getIpAddress());
    }

    @Test
    public void onAMobileNetworkTheSessionSendsTheDevicesIpAddress() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("10.64.3.7/24"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        CashierRun run = new CashierRun();
        run.startPay("waresname=VIP&price=1200");
        run.stop();
        assertEquals("10.64.3.7", run.server.requests.get(0).getJSONObject("Body").getString("IP"));
    }

    @Test
    public void networkKindsAndPlaceholderMacAddresses() {
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(NetworkType.MOBILE_3G, NetworkUtil.instance.getState().getType());
        assertTrue(NetworkUtil.instance.isMobile());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2g", GlobalInfo.getNetworkType());
        assertEquals(NetworkType.NONE, NetworkState.from(null).getType());

        ShadowWifiInfo wifi = shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo());
        wifi.setMacAddress("00:00:00:00:00:00");
        assertNull(WifiAddress.getMacAddress3());
    }
}
