package com.fentenix.device;

/** Told of network changes by DeviceUtil.NetworkUtil; the default ignores them. */
public interface NetworkListener {
	default void onNetworkChanged(NetworkState oldState, NetworkState newState) {
	}
}
