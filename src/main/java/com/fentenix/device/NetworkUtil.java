package com.fentenix.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.List;

/**
 * The current network: state from the ConnectivityManager, the identity (IP address of the device
 * on the active network) and the listeners told when the state changes.
 */
public final class NetworkUtil {
	public static final NetworkUtil instance = new NetworkUtil();

	/** Identifies this device on the network: its IPv4 address on the active network, or "" when unknown. */
	public final Identity identity = new Identity();

	private final List<NetworkListener> listeners = new ArrayList<NetworkListener>();
	private NetworkState lastState;

	public static final class Identity {
		public String getValue() {
			ConnectivityManager cm = (ConnectivityManager) GlobalInfo.getSystemService(Context.CONNECTIVITY_SERVICE);
			// the active network is known from API 23 on
			LinkProperties link = cm == null || Build.VERSION.SDK_INT < 23 ? null : cm.getLinkProperties(cm.getActiveNetwork());
			for (LinkAddress address : link == null ? new ArrayList<LinkAddress>() : link.getLinkAddresses()) {
				if (address.getAddress() instanceof Inet4Address) {
					return address.getAddress().getHostAddress();
				}
			}
			return "";
		}
	}

	public NetworkState getState() {
		ConnectivityManager cm = (ConnectivityManager) GlobalInfo.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		NetworkState state = NetworkState.from(info);
		notifyIfChanged(state);
		return state;
	}

	public boolean isAvailable() {
		return getState().isConnected();
	}

	public boolean isWifi() {
		return getState().getType() == NetworkType.WIFI;
	}

	public boolean isMobile() {
		NetworkType type = getState().getType();
		return type == NetworkType.MOBILE_2G || type == NetworkType.MOBILE_3G;
	}

	public String getMacAddress() {
		return WifiAddress.getMacAddress3();
	}

	/** Whether the system has an HTTP proxy set. */
	public static boolean hasProxy() {
		String host = System.getProperty("http.proxyHost");
		return host != null && host.length() > 0;
	}

	public synchronized void addListener(NetworkListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private void notifyIfChanged(NetworkState state) {
		List<NetworkListener> targets;
		NetworkState old;
		synchronized (this) {
			old = lastState;
			lastState = state;
			if (old == null || old.equals(state)) {
				return;
			}
			targets = new ArrayList<NetworkListener>(listeners);
		}
		for (NetworkListener listener : targets) {
			listener.onNetworkChanged(old, state);
		}
	}
}
