package com.tormedex.activity;

/**
 * The book list of a category or ranking (extras bookTypeId, title, listType).
 */
public class BookstoreCategoryDirecActivity extends ExtrasActivity {

    public BookstoreCategoryDirecActivity() {
        super("title", "bookTypeId", "listType");
    }
}
