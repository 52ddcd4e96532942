package com.tormedex.activity;

/**
 * A web page of the personal centre or a notice (extras url, notiTitle, windowType, priMap).
 */
public class CenterDetailActivity extends ExtrasActivity {

    public CenterDetailActivity() {
        super("notiTitle", "url", "windowType", "priMap");
    }
}
