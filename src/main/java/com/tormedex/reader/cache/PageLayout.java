package com.tormedex.reader.cache;

public class PageLayout {
    public String text;
    public long start, end;
    public int noteId;
    public boolean hasComment;
    public int type;

    public PageLayout(long start, long end, int type) {
        this.type = type;
        this.start = start;
        this.end = end;
    }

    /**
     * noteId is set only by this constructor; the three-argument one leaves it 0.
     */
    public PageLayout(long start, long end, int type, int noteId) {
        this(start, end, type);
        this.noteId = noteId;
    }
}
