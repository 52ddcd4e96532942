/*
 * Reports bundled-book setup early: when InitBookRunnable reports progress 2 out of more than 2
 * books, it sets the "is.book.init" preference and broadcasts that action before the whole run has
 * finished.
 */
package com.tormedex.service;

import android.content.Intent;

import com.tormedex.util.AppPreferences;

class InitBookProgressListener implements InitBookRunnable.OnProgressListener {
    final InitBookRunnable runnable;

    InitBookProgressListener(InitBookRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onProgress(int i, int i2) {
        if (2 == i && i2 > 2) {
            AppPreferences.getInstance(this.runnable.context).putBoolean("is.book.init", true);
            Intent intent = new Intent();
            intent.setAction("is.book.init");
            this.runnable.context.sendBroadcast(intent);
        }
    }
}
