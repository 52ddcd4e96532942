package com.tormedex.activity;

/**
 * Handles a tapped update notice (extras notiTitle, updateUrl, showDownloadProgress).
 */
public class HandlePushActivity extends ExtrasActivity {

    public HandlePushActivity() {
        super("notiTitle", "updateUrl", "showDownloadProgress");
    }
}
