/*
 * Reads a file line by line and returns each line's decoded text with the start and end byte
 * offsets of its bytes, so a caller can later seek straight to a line. The constructor opens the
 * file and picks the charset with FileEncodingSniffer. readLine fills an 8192-byte buffer and
 * scans for CR or LF bytes. Bytes of a line that began in an earlier buffer wait in pendingBytes,
 * and bytes read beyond the buffer to check a multi-byte line ending wait in lookahead, which is
 * placed at the front of the next fill. seek resets all of this state and moves the file position;
 * close drops the buffer, after which readLine throws IOException.
 */
package com.tormedex.util;

import com.tormedex.reader.util.FileEncodingSniffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 *
 * 文件读取工具
 *
 *
 */
public class LineReader {

    /**
     * text excludes the line ending, and [startOffset, endOffset) is the byte range of the text in
     * the file. For example, a 5-byte line at the start of the file followed by CRLF has offsets 0
     * and 5, and the next line starts at 7.
     */
    public static class Line {
        public String text;
        public long startOffset;
        public long endOffset;

        Line(String text, long startOffset, long endOffset) {
            this.text = text;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }

        @Override
        public String toString() {
            return "" + startOffset + ", " + endOffset + "]" + text;
        }
    }


    public InputStream input;
    public String encoding;

    /**
     * Index of the first byte in buffer not yet consumed; it can pass bufferLimit when a line
     * ending reaches into lookahead.
     */
    int bufferPos = 0;
    /**
     * Count of valid bytes in buffer; -1 means nothing has been read since construction or the
     * last seek.
     */
    int bufferLimit = -1;
    /**
     * File offset of buffer[0], which turns buffer indices into absolute offsets.
     */
    long bufferStart = 0;
    byte[] buffer = new byte[8192];

    /**
     * Bytes of the current line taken from earlier buffers that held no line break.
     */
    byte[] pendingBytes = null;
    /**
     * Bytes read from input past bufferLimit while testing a line ending and not yet consumed.
     */
    byte[] lookahead = null;

    long position = 0;

    public LineReader(File file) throws FileNotFoundException {
        this.input = new FileInputStream(file);
        this.encoding = FileEncodingSniffer.sniffEncoding(file);
    }

    /**
     * 跳转到指定的字节偏移位置
     *
     * @throws IOException
     */
    public long seek(long offset) throws IOException {
        // All buffer state is cleared so the next readLine refills from the new offset;
        // bufferStart is set to it so reported offsets stay absolute. Seeking to a
        // Line.startOffset from an earlier read resumes at that line.
        position = offset;
        bufferStart = offset;
        bufferPos = 0;
        bufferLimit = -1;
        pendingBytes = null;
        lookahead = null;
        if (input != null) {
            ((FileInputStream) input).getChannel().position(offset);
            return offset;
        } else
            return 0;
    }


    /**
     * 获取一行的内容
     *
     * @throws IOException
     */
    public Line readLine() throws IOException {
        Line line = null;
        while (true) {
            if (null == buffer) {
                throw new IOException("buffer is recycle!");
            }
            byte[] readBuffer = buffer;

            // Refill when nothing has been read yet or every byte of the buffer has been consumed.
            if (bufferLimit < 0 || bufferPos >= bufferLimit) {
                // Advancing by bufferPos rather than bufferLimit also counts line-ending bytes
                // that were consumed from lookahead.
                bufferStart += bufferPos;
                if (lookahead != null && lookahead.length > 0) {
                    System.arraycopy(lookahead, 0, readBuffer, 0, lookahead.length);
                    // Math.max turns an end-of-stream -1 into 0, so leftover lookahead bytes still
                    // count: one lookahead byte at end of file gives bufferLimit 1.
                    bufferLimit = Math.max(0, input.read(readBuffer, lookahead.length, readBuffer.length - lookahead.length)) + lookahead.length;
                    if (bufferLimit + lookahead.length < 0) {
                        bufferLimit = 0;
                    }
                    lookahead = null;
                    System.gc();
                } else {
                    bufferLimit = input.read(readBuffer);
                }
                // At end of stream, any pending bytes form a last line ending at bufferStart.
                if (bufferLimit <= 0) {
                    if (pendingBytes == null || pendingBytes.length == 0)
                        return null;
                    // the last line has no line break and ends with the file
                    line = new Line(new String(pendingBytes, encoding), bufferStart - pendingBytes.length, bufferStart);
                    pendingBytes = null;
                    return line;
                } else
                    bufferPos = 0;
            }
            int loop;
            for (loop = bufferPos; loop < bufferLimit; ++loop) {
                if (null == buffer) {
                    throw new IOException("buffer is recycle!");
                }
                byte c = readBuffer[loop];
                if (c == '\r' || c == '\n') {
                    try {
                        // OK, now we've identified where this line *ends*

                        String lineText;
                        // len counts the line's bytes in this buffer plus pending ones. For
                        // example, with 5 pending bytes, bufferPos 0 and a break at index 3, len
                        // is 8 and the line starts at bufferStart - 5.
                        int len = loop - bufferPos;
                        if (pendingBytes != null && pendingBytes.length > 0)
                            len += pendingBytes.length;

                        if (len > 0) {
                            byte[] buf = new byte[len];
                            if (pendingBytes != null && pendingBytes.length > 0) {
                                System.arraycopy(pendingBytes, 0, buf, 0, pendingBytes.length);
                                System.arraycopy(readBuffer, bufferPos, buf, pendingBytes.length, loop - bufferPos);
                                pendingBytes = null;
                                System.gc();
                            } else {
                                System.arraycopy(readBuffer, bufferPos, buf, 0, loop - bufferPos);
                            }
                            lineText = new String(buf, encoding);
                            line = new Line(lineText, bufferStart + loop - len, bufferStart + loop);
                        } else {
                            // Nothing precedes the break, so start and end are the same offset.
                            line = new Line("", bufferStart + bufferPos, bufferStart + loop);
                        }

                        // The endings are encoded in the file's charset, and CRLF comes first so
                        // that it is consumed as a single ending rather than matched as LF alone.
                        byte[][] endBytes = new byte[2][];
                        endBytes[0] = "\r\n".getBytes(encoding);
                        endBytes[1] = "\n".getBytes(encoding);
                        int maxLen = 0;
                        for (byte[] endbyte : endBytes)
                            if (endbyte.length > maxLen)
                                maxLen = endbyte.length;

                        // If fewer than maxLen bytes remain from the break to the end of the
                        // buffer, the shortfall is read into lookahead. In UTF-8, maxLen is 2, so
                        // a CR in the last byte reads one extra byte.
                        if (maxLen > bufferLimit - loop) {
                            byte[] buf = new byte[maxLen - (bufferLimit - loop)];
                            int len2 = input.read(buf);
                            if (len2 > 0) {
                                if (len2 == buf.length) {
                                    lookahead = buf;
                                } else {
                                    byte[] lookaheadBuf = new byte[len2];
                                    System.arraycopy(buf, 0, lookaheadBuf, 0, len2);
                                    lookahead = lookaheadBuf;
                                }
                            } else {
                                lookahead = null;
                            }
                        } else {
                            lookahead = null;
                        }

                        // If neither ending matches, as for a CR followed by some other byte,
                        // scanning goes on and the CR stays in the line, whose text is rebuilt at
                        // the next break.
                        for (byte[] endbyte : endBytes) {
                            int startIndex;
                            // startIndex skips bytes the encoder puts before the first CR or LF
                            // byte; in UTF-16BE, CRLF is 00 0D 00 0A, so matching starts at index
                            // 1.
                            for (startIndex = 0; startIndex < endbyte.length; ++startIndex) {
                                if (endbyte[startIndex] == '\r' || endbyte[startIndex] == '\n') {
                                    break;
                                }
                            }
                            if (startIndex >= endbyte.length) {
                                continue;
                            }
                            // a mismatch moves on to the next line ending; running out of lookahead counts as a match
                            boolean matched = true;
                            for (int i = 0; i < endbyte.length - startIndex; ++i) {
                                byte next;
                                if (bufferLimit > loop + i)
                                    next = readBuffer[loop + i];
                                else {
                                    int lookIndex = loop + i - bufferLimit;
                                    if (lookahead != null && lookIndex < lookahead.length)
                                        next = lookahead[lookIndex];
                                    else
                                        break;
                                }
                                if (endbyte[startIndex + i] != next) {
                                    matched = false;
                                    break;
                                }
                            }
                            if (matched) {
                                // bufferPos moves past the ending. When the ending reached into
                                // lookahead, bufferPos exceeds bufferLimit, and the consumed
                                // lookahead bytes are dropped so the next fill begins right after
                                // the ending.
                                bufferPos = loop + endbyte.length - startIndex;
                                if (bufferPos > bufferLimit && lookahead != null) {
                                    lookahead = java.util.Arrays.copyOfRange(lookahead, Math.min(bufferPos - bufferLimit, lookahead.length), lookahead.length);
                                }
                                return line;
                            }
                        }

                    } catch (UnsupportedEncodingException e) {
                        // An unsupported charset returns null, which callers cannot tell apart
                        // from end of file.
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            byte[] kept = pendingBytes == null ? new byte[0] : pendingBytes;
            // No break remained in this buffer, so its rest is appended to pendingBytes and the
            // buffer is marked consumed; a line longer than the buffer spans several refills this
            // way.
            pendingBytes = java.util.Arrays.copyOf(kept, kept.length + bufferLimit - bufferPos);
            System.arraycopy(readBuffer, bufferPos, pendingBytes, kept.length, bufferLimit - bufferPos);
            bufferPos = bufferLimit;
        }// while true
    }


    /**
     * Errors from closing the stream are ignored.
     */
    public void close() {
        buffer = null;
        pendingBytes = null;
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
        }
        System.gc();
    }
}
