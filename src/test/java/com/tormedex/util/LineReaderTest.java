package com.tormedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The txt book reader's line splitting across its 8 KB buffer: no bytes lost, no extra lines,
 * offsets matching the file (a CRLF split between two reads included).
 */
@RunWith(RobolectricTestRunner.class)
public class LineReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsEveryLineWithItsOffsetAcrossBufferBoundaries() throws Exception {
        List<String> lines = new ArrayList<>();
        StringBuilder first = new StringBuilder();
        for (int i = 0; i < 8191; i++) {
            first.append((char) ('a' + i % 26));
        }
        lines.add(first.toString()); // its CR is the buffer's last byte, its LF the next read's first
        for (int i = 0; i < 400; i++) {
            lines.add("line " + i + " " + "x".repeat(i % 97));
        }
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append(lines.indexOf(line) % 3 == 1 ? "\n" : "\r\n");
        }
        File file = tmp.newFile("book.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("GBK"));
        }

        LineReader reader = new LineReader(file);
        long offset = 0;
        for (String expected : lines) {
            LineReader.Line line = reader.readLine();
            assertEquals(expected, line.text);
            assertEquals(offset, line.startOffset);
            offset = text.indexOf("\n", (int) line.endOffset) + 1;
        }
        assertNull(reader.readLine());
        reader.close();
    }

    @Test
    public void aLineLongerThanTwoBuffersAndALastLineWithoutBreakKeepEveryByte() throws Exception {
        String longLine = "x".repeat(20000);
        File file = tmp.newFile("long.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((longLine + "\nend").getBytes("US-ASCII"));
        }
        LineReader reader = new LineReader(file);
        assertEquals(longLine.length(), reader.readLine().text.length());
        LineReader.Line last = reader.readLine();
        assertEquals("end", last.text);
        assertEquals(20001, last.startOffset);
        assertEquals(20004, last.endOffset);
        assertNull(reader.readLine());
        reader.close();
    }

    @Test
    public void seekAfterReadingGoesToTheFileOffset() throws Exception {
        File file = tmp.newFile("seek.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("one\r\ntwo\r\nthree\r\n".getBytes("US-ASCII"));
        }
        LineReader reader = new LineReader(file);
        reader.readLine();
        reader.readLine();
        reader.seek(5);
        LineReader.Line line = reader.readLine();
        assertEquals("two", line.text);
        assertEquals(5, line.startOffset);
        reader.close();
    }
}
