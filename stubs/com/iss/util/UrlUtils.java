package com.iss.util;

/**
 * Stand-in for the com.iss base library's URL helper (not served on Maven).
 */
public class UrlUtils {

    /** Sets the query parameter key to value: replaces its value where present, else appends it. */
    public static String replaceParam(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            String[] parts = url.substring(query + 1).split("&", -1);
            StringBuilder out = new StringBuilder(url.substring(0, query + 1));
            boolean found = false;
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.equals(key) || part.startsWith(key + "=")) {
                    part = key + "=" + value;
                    found = true;
                }
                out.append(i > 0 ? "&" : "").append(part);
            }
            if (found) {
                return out.toString();
            }
        }
        return url + (query < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + key + "=" + value;
    }
}
