/*
 * Holds one preload request: the constructor sets only title and bookInfo, and every other field,
 * whether a flag, counter or list, starts at its Java default of false, 0 or null.
 */
package com.tormedex.service;

import com.tormedex.bean.BookInfo;

import java.util.ArrayList;

public class PreloadRequest {

    public String title;
    public boolean downloading;
    public boolean autoPay;
    public int retryCount;

    public ArrayList chapters;
    public boolean fromWhole;
    public boolean directDispatch;
    public int loadCount;
    public ArrayList listeners;
    public boolean loaded;
    public int index;
    public boolean key;
    BookInfo bookInfo = null;

    public PreloadRequest(String title, BookInfo mBookInfo) {
        super();
        this.title = title;
        this.bookInfo = mBookInfo;
    }
}
