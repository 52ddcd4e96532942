/*
 * Scans a text book line by line from a byte offset and reports each chapter heading to a
 * ScanCallback, which can stop the scan by returning true. Status 1 is sent before the file is
 * opened. Status 2 always comes last from the finally block, even after an I/O error or a stop.
 * The method is synchronized on the class, so concurrent scans run one after another.
 */
package com.tormedex.helper;

import com.tormedex.reader.model.BookRecord;
import com.tormedex.util.LineReader;
import com.tormedex.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 章节扫描
 *
 */
public class ChapterScanner {

    /**
     * 扫描章节
     *
     * @param path     目录
     * @param starByte 开始字节
     * @param callback 回调
     */
    public synchronized static void scanChapters(String path, long starByte, ScanCallback callback) {
        LineReader lookChapterReader = null;
        try {
            callback.onScanStatus(1, "开始扫描");
            lookChapterReader = new LineReader(new File(path));
            lookChapterReader.seek(starByte);
            LineReader.Line chapterNameLine;
            String encoding = lookChapterReader.encoding;
            LogUtils.logDebug2("lookChapter,+++++++++++encode=" + encoding);
            // A heading is a line made of optional spaces, 第, a run of Arabic digits, Chinese
            // numerals or spaces, and then 章. The whole line text becomes the title.
            Pattern chapterTitlePattern = Pattern.compile("^\\s*第[0-9零一二三四五六七八九十百\\s]+章\\s*(.*?)\\s*");
            // The same BookRecord is reused and overwritten for every heading, so callbacks must
            // copy its fields rather than keep the object.
            BookRecord book = new BookRecord(path);
            book.bookPath = path;
            int count = 0;
            while ((chapterNameLine = lookChapterReader.readLine()) != null) {
                Matcher chapterTitleMatcher = chapterTitlePattern.matcher(chapterNameLine.text);
                if (chapterTitleMatcher.find()) {
                    LogUtils.logDebug2("lookChapter=" + chapterNameLine);
                    // 从中间位置开始扫描时跳过第一行匹配
                    if (count == 0 && starByte != 0) {
                        count++;
                        continue;
                    }
                    book.title = chapterNameLine.text;
                    book.position = chapterNameLine.startOffset;
                    boolean callStop = callback.onChapterFound(book);
                    if (callStop) {
                        break;
                    }
                }
                count++;
            }
            LogUtils.logDebug2("lookChapter-------------end");
        } catch (IOException e) {
            LogUtils.logDebug2("lookChapter-------------error_end");
            e.printStackTrace();
        } finally {
            if (lookChapterReader != null) {
                lookChapterReader.close();
            }
            callback.onScanStatus(2, "扫描结束");
        }
    }

    /**
     * 扫描回调
     */
    public interface ScanCallback {
        /**
         * 扫描状态
         * 1开始扫描，2结束扫描
         *
         * @param status 状态
         * @param desc   描述
         */
        void onScanStatus(int status, String desc);

        /**
         * 章节
         *
         * @param info 参数
         * @return 是否停止扫描
         */
        boolean onChapterFound(BookRecord info);
    }
}
