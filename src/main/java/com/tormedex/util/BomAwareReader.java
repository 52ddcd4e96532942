/*
 * Wraps a byte stream as a Reader that picks its charset from a byte order mark and drops the
 * mark. Detection runs lazily on the first read or close. It reads up to four bytes, compares them
 * with the UTF-32, UTF-8 and UTF-16 marks, and pushes back the bytes after the mark before
 * building the InputStreamReader.
 */
package com.tormedex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/** 解决bom文件的读取会有乱码，这里要去除bom文件里面的头部分采用不同编码方式 去测试bom文件，将bom文件的头部分输出，然后屏蔽掉 */
public class BomAwareReader extends Reader {
    InputStreamReader reader = null;

    PushbackInputStream pushbackStream;
    String defaultCharset;

    public BomAwareReader(InputStream it, String encoding) {
        // A pushback buffer of 4 is enough because at most four bytes are ever unread.
        pushbackStream = new PushbackInputStream(it,4);
        defaultCharset=encoding;
    }

    protected void detectCharset() throws java.io.IOException {
        if (reader != null) {
            return;
        }

        byte bytes[] = new byte[4];

        int numRead = pushbackStream.read(bytes,0,bytes.length);

        int size = 0;

        String charset = defaultCharset;

        // UTF-32LE is tested before UTF-16LE because FF FE 00 00 also starts with the UTF-16LE
        // mark.
        if (bytes[0] == 0 && bytes[1] == 0 && bytes[2] == (byte) 0xFE && bytes[3] == (byte) 0xFF) {
            charset = "UTF-32BE";

            size = numRead - 4;

        } else if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE && bytes[2] == 0 && bytes[3] == 0) {
            charset = "UTF-32LE";

            size = numRead - 4;

        } else if (bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF) {
            charset = "UTF-8";

            size = numRead - 3;

        } else if (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) {
            charset = "UTF-16BE";

            size = numRead - 2;

        } else if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) {
            charset = "UTF-16LE";

            size = numRead - 2;

        } else {
            size = numRead;
        }

        // For EF BB BF 41 with four bytes read, size is 1, so only byte 41 at index 3 is pushed
        // back and the decoder sees the text but not the mark.
        if (size > 0) {
            pushbackStream.unread(bytes, numRead - size, size);
        }

        // A null default charset means the platform default is used when no mark is found.
        if (charset == null) {
            reader = new InputStreamReader(pushbackStream);
        } else {
            reader = new InputStreamReader(pushbackStream, charset);
        }
    }

    @Override
    public void close() throws IOException {
        // Detecting first makes sure reader exists before it is closed.
        detectCharset();

        reader.close();
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        detectCharset();

        return reader.read(cbuf, off, len);
    }

}
