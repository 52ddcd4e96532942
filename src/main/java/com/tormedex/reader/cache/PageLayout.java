package com.tormedex.reader.cache;

public class PageLayout {
    public String text;
    public int startOffset, endOffset;
    public int lineIndex;
    public boolean isLastLine;
    public int charCount;

    public PageLayout(int start, int line, int count) {
        charCount = count;
        startOffset = start;
        lineIndex = line;
    }

    /**
     * endOffset is set only by this constructor; the three-argument one leaves it 0.
     */
    public PageLayout(int start, int line, int count, int offset) {
        this(start, line, count);
        endOffset = offset;
    }
}
