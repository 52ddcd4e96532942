package com.tormedex.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.aikan.R;
import com.tormedex.broadcast.WIFIStatusBroadcast;
import com.tormedex.dialog.QuitDialog;
import com.tormedex.service.PerpareDataService;
import com.tormedex.util.AppPreferences;
import com.tormedex.fragment.BookstoreFragment;
import com.tormedex.fragment.HomeShelfFragment;

/**
 * The main screen: hosts the shelf and the bookstore, switched by the two tabs at the bottom.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private static boolean running;

    private HomeShelfFragment shelfFragment;
    private BookstoreFragment bookstoreFragment;

    private final WIFIStatusBroadcast wifiStatusBroadcast = new WIFIStatusBroadcast();

    /** The chapter service; on the first start it puts the bundled books on the shelf. */
    private final ServiceConnection chapterService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof PerpareDataService.LocalBinder
                    && !AppPreferences.getInstance(MainActivity.this).getBoolean("is.book.init", false)) {
                ((PerpareDataService.LocalBinder) service).getService().startDelayedTask();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static boolean isActivityRunning() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        running = true;
        shelfFragment = new HomeShelfFragment();
        bookstoreFragment = new BookstoreFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.main_content, shelfFragment)
                .add(R.id.main_content, bookstoreFragment)
                .hide(bookstoreFragment)
                .commit();
        findViewById(R.id.tab_shelf).setOnClickListener(this);
        findViewById(R.id.tab_bookstore).setOnClickListener(this);
        IntentFilter filter = new IntentFilter("is.book.init");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStatusBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        bindService(new Intent(this, PerpareDataService.class), chapterService, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        show(v.getId() == R.id.tab_shelf ? shelfFragment : bookstoreFragment);
    }

    /** The back key asks whether to quit. */
    @Override
    public void onBackPressed() {
        new QuitDialog(this).show();
    }

    /** Switches to the shelf tab. */
    public void showShelf() {
        show(shelfFragment);
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .hide(fragment == shelfFragment ? bookstoreFragment : shelfFragment)
                .show(fragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        running = false;
        unregisterReceiver(wifiStatusBroadcast);
        unbindService(chapterService);
        super.onDestroy();
    }
}
