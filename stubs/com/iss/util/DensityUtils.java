package com.iss.util;

import android.content.Context;

/**
 * Stand-in for the com.iss base library's density helper (not served on Maven).
 */
public class DensityUtils {

    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
