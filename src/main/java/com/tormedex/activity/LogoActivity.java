package com.tormedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.aikan.R;
import com.tormedex.broadcast.LocalPushReceiver;
import com.tormedex.helper.AppHelper;
import com.tormedex.helper.ChannelInitTask;
import com.tormedex.util.RegisterHelper;

/**
 * The launcher: shows the logo, then goes on to the main screen.
 */
public class LogoActivity extends Activity {

    private static final long LOGO_TIME = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_logo);
        RegisterHelper.startRegisterIfNeeded(this);
        new ChannelInitTask(getApplicationContext()).start();
        AppHelper.initAnalytics(getApplicationContext());
        LocalPushReceiver.scheduleNextPush(this, true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LogoActivity.this, MainActivity.class));
                finish();
            }
        }, LOGO_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
