package com.tormedex.activity;

/**
 * A book list by type, e.g. the free books (extras type, title).
 */
public class BookstoreEveryOneSearchActivity extends ExtrasActivity {

    public BookstoreEveryOneSearchActivity() {
        super("title", "type");
    }
}
