package com.tormedex.dialog;

import java.util.TimerTask;

/**
 * Closes the ad popup when its time is up.
 */
class AdImageTimerTask extends TimerTask {

    final AdImageListener listener;

    AdImageTimerTask(AdImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final AdDialog adDialog = listener.adDialog;
        adDialog.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adDialog.isShowing()) {
                    adDialog.dismiss();
                }
            }
        });
    }
}
