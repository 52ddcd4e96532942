package com.brinetec.android.plugin;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * 短信库变化时读最新一条收件箱短信，取出验证码填入页面
 */
final class MmsObserver extends ContentObserver {
    final BrinetecPluginLoadingActivity activity;

    MmsObserver(BrinetecPluginLoadingActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"body"},
                    null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                activity.fillSmsCode(cursor.getString(0));
            }
        } catch (Exception e) {
            // no permission or no sms store
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
