package com.iss.app;

import android.app.Activity;

/**
 * Stand-in for the com.iss base library's activity base (not served on Maven).
 */
public class IssActivity extends Activity {

    /** The transition shown after a startActivity call. */
    public static void showActivity(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
