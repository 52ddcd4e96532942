package com.tormedex.activity;

/**
 * A monthly package's detail (extras nid, des, confirmUrl, cancelUrl, name).
 */
public class BooksBagDetailActivity extends ExtrasActivity {

    public BooksBagDetailActivity() {
        super("name", "nid", "des", "confirmUrl", "cancelUrl");
    }
}
