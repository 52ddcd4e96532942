package com.tormedex.bean;

/**
 * A book recommended when the reader finishes the latest chapter.
 */
public class FollowBookBean {
    public String bookId;
    public String bookName;
    public String url;
}
