/*
 * Appends one timestamped line to a log file as a Runnable, so LogUtils.logAsync can run it on a
 * new thread or inline. Before writing, it creates the parent directory and rotates a file larger
 * than 200 KB into a single .bak copy. Every error is swallowed, so a failed write leaves no
 * trace.
 */
package com.tormedex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class FileLogWriter implements Runnable {

    final String path;
    final String content;

    FileLogWriter(String path, String content) {
        this.path = path;
        this.content = content;
    }

    public void run() {
        // Null path, null content or empty content writes nothing.
        if (path == null || content == null || content.length() == 0) {
            return;
        }

        FileOutputStream fos = null;

        try {
            // 检查文件路径
            File dir = new File(path.substring(0, path.lastIndexOf("/")));

            // A path without "/" makes the substring call above throw, and the catch then drops
            // the line.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // 检查文件大小文件
            File file = new File(path);

            // The limit is 200 * 1024 = 204800 bytes. The old .bak is deleted first, so at most
            // one backup exists, and writing resumes in a fresh file at the same path.
            if (file.exists() && file.length() > 200 * 1024) {
                File file2 = new File(path + ".bak");

                if (file2.exists()) {
                    file2.delete();
                }

                file.renameTo(file2);
                file = new File(path);
            }

            // 写日志
            fos = new FileOutputStream(file, true);
            // The prefix looks like "[03/14_09:26:53_589] " and holds no year.
            String date = new SimpleDateFormat("[MM/dd_HH:mm:ss_SSS] ").format(new Date(System.currentTimeMillis()));

            String msg = date + content + "\n";

            // The same line is also echoed to logcat at info level.
            LogUtils.logInfo3("flog: " + msg);
            fos.write(msg.getBytes());
            fos.flush();
        } catch(Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch(IOException e) {
                }
            }
        }
    }
}
