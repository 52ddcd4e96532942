package com.brinetec.android.plugin.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 插件的等待框，同一时间一个
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String text, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            dialog = null;
        }
    }
}
