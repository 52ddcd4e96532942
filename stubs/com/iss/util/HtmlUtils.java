package com.iss.util;

import android.text.Html;

/**
 * Stand-in for the com.iss base library's text helper (not served on Maven).
 */
public class HtmlUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    /** The text between the first start marker and the next end marker (or the end), else "". */
    public static String extractValue(String src, String start, String end) {
        if (src == null) {
            return "";
        }
        int from = src.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = src.indexOf(end, from);
        return to < 0 ? src.substring(from) : src.substring(from, to);
    }
}
