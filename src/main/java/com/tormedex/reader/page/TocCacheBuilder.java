/*
 * Reads a table-of-contents XML file (docTitle, docAuthor, navPoint elements) with a pull parser
 * and pairs each chapter's HTML path with a ".kf2" cache path next to the output file. It then
 * passes each pair to HtmlToText.extractText, which appends the chapter text to one shared buffer
 * and returns the offset stored on the entry. The cover and title page, when given, go first. The
 * title, author and one line per entry are written to cachePath, and the full text goes to
 * epub.cache beside it. Both loops stop and return false once AkReaderView.loadState is no longer
 * 1.
 */
package com.tormedex.reader.page;

import com.tormedex.reader.core.AkReaderView;
import com.tormedex.reader.util.AkLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TocCacheBuilder {
    /**
     * Set back to zero at the start of every writeTocCache call.
     */
    public static int imageIndex = 0;

    /**
     * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
     * the prefix test. Adding the separator stops a base of "/a/b" from matching "/a/bc/x". The
     * base directory itself does not count as within, and any IOException gives false.
     */
    private static boolean isWithin(String baseDir, File file) {
        try {
            String base = new File(String.valueOf(baseDir)).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeTocCache(File opf, String cachePath, AkReaderView view, TocEntry cover,
                                        TocEntry titlePage) {
        // Chapter cache files are placed in the directory that holds the TOC cache file.
        String parent = new File(cachePath).getParent();
        TocCacheBuilder.imageIndex = 0;
        StringBuilder epubText = new StringBuilder();
        BookToc result = null;
        FileInputStream in = null;
        try {
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            xppf.setValidating(false);
            xppf.setNamespaceAware(false);
            XmlPullParser pullParser = xppf.newPullParser();
            in = new FileInputStream(opf);
            pullParser.setInput(in, "utf-8");
            result = new BookToc();
            int eventCode = pullParser.getEventType();
            TocEntry current = null;
            String htmlFilePath;
            String cacheFilePath;
            List<String> htmlFiles = new ArrayList<String>();
            List<String> cacheFiles = new ArrayList<String>();
            // An entry and its two paths are always added together, so the same index refers to
            // one chapter in result.entries, htmlFiles and cacheFiles. The offset assignment after
            // extraction depends on this.
            if (cover != null) {
                htmlFilePath = opf.getParent() + "/" + cover.src;
                cacheFilePath = parent + "/" + cover.src + ".kf2";
                if (isWithin(opf.getParent(), new File(htmlFilePath)) && isWithin(parent, new File(cacheFilePath))) {
                    result.entries.add(cover);
                    htmlFiles.add(htmlFilePath);
                    cacheFiles.add(cacheFilePath);
                }
            }
            if (titlePage != null) {
                htmlFilePath = opf.getParent() + "/" + titlePage.src;
                cacheFilePath = parent + "/" + titlePage.src + ".kf2";
                if (isWithin(opf.getParent(), new File(htmlFilePath)) && isWithin(parent, new File(cacheFilePath))) {
                    result.entries.add(titlePage);
                    htmlFiles.add(htmlFilePath);
                    cacheFiles.add(cacheFilePath);
                }
            }
            // The loop checks the load state before each event. Returning false here writes
            // nothing, and the finally block still closes the input stream.
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                if (AkReaderView.loadState != 1) {
                    return false;
                }
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if (name.equals("docTitle")) {
                            if (pullParser.nextTag() == XmlPullParser.START_TAG) {
                                if (pullParser.getName().equals("text")) {
                                    result.title = pullParser.nextText();
                                }
                            }
                        } else if (name.equals("docAuthor")) {
                            if (pullParser.nextTag() == XmlPullParser.START_TAG) {
                                if (pullParser.getName().equals("text")) {
                                    result.author = pullParser.nextText();
                                }
                            }
                        } else if (name.equals("navLabel")) {
                            // A new entry starts only when navLabel is followed by a start tag.
                            // Its label is set only if that tag is "text".
                            if (pullParser.nextTag() == XmlPullParser.START_TAG) {
                                current = new TocEntry();
                                if (pullParser.getName().equals("text")) {
                                    current.label = pullParser.nextText();
                                }
                            }
                        } else if (name.equals("content")) {
                            current.src = pullParser.getAttributeValue(null, "src");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = pullParser.getName();
                        // A navPoint is kept only if its HTML file exists, is not empty, and both
                        // paths stay inside their directories. An entry whose src equals the
                        // cover's or title page's src is dropped because those were added up
                        // front.
                        if (name != null && name.equals("navPoint") && current != null) {
                            htmlFilePath = opf.getParent() + "/" + current.src;
                            cacheFilePath = parent + "/" + current.src + ".kf2";
                            File htmlFile = new File(htmlFilePath);
                            File cacheFile = new File(cacheFilePath);
                            if (htmlFile.exists() && htmlFile.length() > 0
                                    && isWithin(opf.getParent(), htmlFile) && isWithin(parent, cacheFile)) {
                                if ((cover == null || !current.src.equals(cover.src)) && (titlePage == null || !current.src.equals(titlePage.src))) {
                                    result.entries.add(current);
                                    htmlFiles.add(htmlFile.getPath());
                                    cacheFiles.add(cacheFile.getPath());
                                }
                                current = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The position is saved before advancing. If next() throws without moving, the
                // loop ends instead of retrying forever. If the parser did move, the loop runs
                // again with the previous event code.
                int line = pullParser.getLineNumber();
                int column = pullParser.getColumnNumber();
                try {
                    eventCode = pullParser.next();
                } catch (Exception e) {
                    AkLogger.logException(e);
                    if (pullParser.getLineNumber() == line && pullParser.getColumnNumber() == column) {
                        break;
                    }
                }
            }

            for (int i = 0; i < htmlFiles.size(); i++) {
                if (AkReaderView.loadState != 1) {
                    return false;
                }
                // Each call appends this chapter's text to epubText. A negative return aborts the
                // whole build.
                long offset = HtmlToText.extractText(htmlFiles.get(i), cacheFiles.get(i), epubText);
                if (offset < 0) {
                    return false;
                }
                ((TocEntry) result.entries.get(i)).offset = offset;
                // The progress formula multiplies before it divides. With 4 files and i = 2, it
                // gives 50 + 2 * 50 / 4 = 75, so extraction fills the range from 50 up to just
                // below 100.
                int basis = 50;
                AkReaderView.loadProgress = basis + i * (100 - basis) / htmlFiles.size();
                view.postInvalidate();
            }

            htmlFiles.clear();
            cacheFiles.clear();
        } catch (Exception e) {
            AkLogger.logException(e);
        } finally {
            EpubUnpacker.closeQuietly(in);
        }
        // whatever was read is written out, even after a parse error
        if (result != null) {
            FileWriter os = null;
            FileWriter cache = null;
            try {
                File tocFile = new File(cachePath);

                boolean tocExists = tocFile.exists();

                if (!tocExists) {
                    try {
                        tocFile.createNewFile();
                    } catch (IOException e) {
                        // ignored; the FileWriter below creates the file as well
                    }
                }
                os = new FileWriter(tocFile);
                // The file starts with five header lines: "a", the title, the author, "a", "a".
                // Each entry then takes one line in the form src|label|true|offset.
                String chapterId = "a";
                os.write(chapterId);
                os.write('\n');
                os.write(result.title);
                os.write('\n');
                os.write(result.author);
                os.write('\n');
                os.write(chapterId);
                os.write('\n');
                os.write(chapterId);
                os.write('\n');

                for (TocEntry entry : (List<TocEntry>) result.entries) {
                    os.write(entry.src);
                    os.write('|');
                    os.write(entry.label);
                    os.write("|true|");
                    os.write(String.valueOf(entry.offset));
                    os.write('\n');
                }

                os.close();

                String allText = epubText.toString();

                // The combined chapter text is written to epub.cache in the same directory as the
                // TOC file.
                cache = new FileWriter(tocFile.getParent() + "/epub.cache");
                cache.write(allText);
                cache.close();
            } catch (Exception e) {
                // write failures are ignored
            } finally {
                EpubUnpacker.closeQuietly(os);
                EpubUnpacker.closeQuietly(cache);
            }
            // The method reaches this return whenever it was not stopped by the load state or a
            // negative offset. That includes runs where a parse or write exception was caught and
            // logged or ignored.
            result.entries.clear();
        }
        return true;
    }
}
