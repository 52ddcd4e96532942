package com.tormedex.activity;

/**
 * A book's detail page (extra bookId).
 */
public class BookDetailActivity extends ExtrasActivity {

    public BookDetailActivity() {
        super(null, "bookId");
    }
}
