/*
 * Reacts to three kinds of broadcast and touches shared static state: a custom "is.book.init"
 * action reloads the home shelf through HomeShelfFragment.mInstance using the stored sort order.
 * Wi-Fi network-state broadcasts read the Wi-Fi NetworkInfo, and connectivity broadcasts read the
 * mobile NetworkInfo. In either case a CONNECTED state starts a shelf sync through syncShelfData,
 * and every other state is only logged. The sync runs only when the fragment instance and its
 * activity exist and AppContext.syncTask is null.
 */
package com.tormedex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.aikan.R;
import com.tormedex.AppContext;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.net.ShelfSyncTask;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.LogUtils;

/**
 * wifi状态监听
 */
public class WIFIStatusBroadcast extends BroadcastReceiver {
    /**
     * Starts false. It gates the layout fetches at the end of onReceive, which run after whichever
     * branch handled the intent.
     */
    boolean preloadLayouts = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // This check is a separate if, not part of the else-if chain below, so the network checks
        // are still tested after the reload.
        if (intent.getAction().equals("is.book.init")) {
            if (HomeShelfFragment.mInstance != null) {
                // The sort type falls back to "0" when "books_sort" has never been stored. It is
                // passed as a string together with false.
                String plugSortType = AppPreferences.getInstance(context).getString("books_sort", "0");
                HomeShelfFragment.mInstance.loadData(plugSortType, false);
            }
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The state comes from ConnectivityManager for the Wi-Fi type, not from the intent
            // extras. A null result, for example on a device without that network type, skips the
            // switch and leaves nothing logged.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                switch (networkInfo.getState()) {
                    case CONNECTED:
                        // The sync is requested before logging, so a sync that is skipped still
                        // leaves the CONNECTED log line.
                        syncShelfData();
                        LogUtils.logError("WIFIStatusBroadcast:WIFI CONNECTED");
                        break;
                    case CONNECTING:
                        LogUtils.logError("WIFIStatusBroadcast:WIFI CONNECTING");
                        break;
                    case DISCONNECTED:
                        LogUtils.logError("WIFIStatusBroadcast:WIFI DISCONNECTED");
                        break;
                    case DISCONNECTING:
                        LogUtils.logError("WIFIStatusBroadcast:WIFI DISCONNECTING");
                        break;
                    case SUSPENDED:
                        LogUtils.logError("WIFIStatusBroadcast:WIFI SUSPENDED");
                        break;
                    case UNKNOWN:
                        LogUtils.logError("WIFIStatusBroadcast:WIFI UNKNOWN");
                        break;
                    default:
                        break;
                }
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                switch (networkInfo.getState()) {
                    case CONNECTED:
                        // Connecting over mobile data triggers the same guarded sync as Wi-Fi. If
                        // both broadcasts arrive, the null check on AppContext.syncTask decides
                        // whether a second task starts.
                        syncShelfData();
                        LogUtils.logError("WIFIStatusBroadcast:MOBILE CONNECTED," + networkInfo.getExtraInfo());
                        break;
                    case CONNECTING:
                        LogUtils.logError("WIFIStatusBroadcast:MOBILE CONNECTING," + networkInfo.getExtraInfo());
                        break;
                    case DISCONNECTED:
                        LogUtils.logError("WIFIStatusBroadcast:MOBILE DISCONNECTED," + networkInfo.getExtraInfo());
                        break;
                    case DISCONNECTING:
                        LogUtils.logError("WIFIStatusBroadcast:MOBILE DISCONNECTING," + networkInfo.getExtraInfo());
                        break;
                    case SUSPENDED:
                        LogUtils.logError("WIFIStatusBroadcast:MOBILE SUSPENDED," + networkInfo.getExtraInfo());
                        break;
                    case UNKNOWN:
                        LogUtils.logError("WIFIStatusBroadcast:MOBILE UNKNOWN," + networkInfo.getExtraInfo());
                        break;
                    default:
                        break;
                }
            }
        }

        // When the flag is set, four layouts are fetched from resources and the returned parsers
        // are discarded.
        if (preloadLayouts) {
            context.getResources().getLayout(R.layout.app_download_notification);
            context.getResources().getLayout(R.layout.increment_popup_dialog);
            context.getResources().getLayout(R.layout.notification);
            context.getResources().getLayout(R.layout.notification_inc);
        }
    }

    /**
     * 同步书架数据
     */
    private void syncShelfData() {
        // Both the fragment and its activity must be non-null because the activity is handed to
        // the ShelfSyncTask constructor. The cast reaches the activity field through the static
        // instance.
        if (HomeShelfFragment.mInstance != null && ((HomeShelfFragment) HomeShelfFragment.mInstance).activity != null) {
            // A new task is created only while AppContext.syncTask is null, so repeated CONNECTED
            // broadcasts do not start another task while one is recorded there.
            if (AppContext.syncTask == null) {
                new ShelfSyncTask(((HomeShelfFragment) HomeShelfFragment.mInstance).activity, false, false).executeNew(null, null, null);
            }
        }
    }
}
