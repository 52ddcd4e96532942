/*
 * Once the ad image has loaded, this puts the bitmap, title, description and URL into the ad
 * dialog's views and sets the enter/exit animation. It then shows the dialog only if its activity
 * is still present and not finishing. Ten seconds later it runs an AdImageTimerTask on a one-shot
 * Timer thread.
 */
package com.tormedex.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.aikan.R;
import com.tormedex.util.LogUtils;
import com.iss.imageloader.core.listener.SimpleImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 广告显示
 * 
 */
class AdImageListener extends SimpleImageLoadingListener {
    
    AdDialog adDialog;
    
    AdImageListener(AdDialog dialog) {
        adDialog = dialog;
    }
    
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        adDialog.adSurface.setImageBitmap(loadedImage);
        
        // Prefixing "" makes a null field show as the text "null" instead of throwing.
        adDialog.adTitle.setText("" + adDialog.info.getStrTitle());
        adDialog.adDesc.setText("" + adDialog.info.getDesc());
        adDialog.adUrl.setText("" + adDialog.info.getUrl());
        adDialog.getWindow().setWindowAnimations(R.style.Dialog_enter_exit);
        try {
            if (adDialog.activity != null && !adDialog.activity.isFinishing()) {
                adDialog.show();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        // Each load creates its own Timer. The finally block cancels it after the single run, so
        // its thread ends even if the task throws.
        final Timer timer = new Timer();
        final AdImageTimerTask task = new AdImageTimerTask(this);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 10000L);
    }
}
