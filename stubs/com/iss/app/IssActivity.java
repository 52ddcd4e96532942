package com.iss.app;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the com.iss base library's activity base (not served on Maven).
 */
public class IssActivity extends Activity {

    /** The transition shown after a startActivity call. */
    public static void showActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
