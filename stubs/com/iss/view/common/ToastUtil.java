package com.iss.view.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the com.iss base library's toast helper (not served on Maven): one toast at a time.
 */
public class ToastUtil {

    private static Toast current;

    public static void show(Context context, String text, int duration) {
        cancelAll();
        current = Toast.makeText(context, text, duration);
        current.show();
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void cancelAll() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
