package com.tormedex.reader.model;

/**
 * A place in a local text book: the file, a chapter title found in it and the title's byte offset.
 * bookPath names the book the place belongs to, the file path unless told otherwise.
 */
public class BookRecord {
    public String path;
    public String bookPath;
    public String title;
    public long position;

    public BookRecord(String path) {
        this.path = path;
        this.bookPath = path;
    }
}
