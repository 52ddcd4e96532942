package com.brinetec.android.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.brinetec.android.plugin.base64.Base642;
import com.brinetec.android.plugin.config.PluginConstants;
import com.brinetec.android.plugin.core.ConfigHelper;

import java.io.ByteArrayOutputStream;

/**
 * 拍照结果压缩到配置的大小(PhotoSize，KB)以内，Base64后交给页面
 */
final class PhotoResultTask extends AsyncTask<Void, Void, String> {
    final BrinetecPluginLoadingActivity activity;

    PhotoResultTask(BrinetecPluginLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        Bitmap bitmap = BitmapFactory.decodeFile(PluginConstants.photoFilePath);
        if (bitmap == null) {
            return null;
        }
        int maxKb = 500;
        try {
            maxKb = Integer.parseInt(ConfigHelper.getConfigValue("PhotoSize"));
        } catch (Exception e) {
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxKb * 1024 && quality > 10);
        return Base642.encode(out.toByteArray());
    }

    @Override
    protected void onPostExecute(String photo) {
        if (photo == null) {
            activity.jsBridge.execJsMethodFromFuncs(activity.photoCallbackId, new Object[]{1, "拍照失败", "", ""});
        } else {
            activity.jsBridge.execJsMethodFromFuncs(activity.photoCallbackId, new Object[]{0, "拍照成功", photo, PluginConstants.photoFilePath});
        }
    }
}
