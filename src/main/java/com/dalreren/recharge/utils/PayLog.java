/*
 * Routes recharge log messages to logcat and to append-only text files on external storage. A
 * static level that mirrors the android.util.Log priorities gates the output. Every console method
 * converts its message with toMsg, which renders maps, lists and object arrays recursively, and
 * returns -1 when the level filters it out. File writes go through f(String, Object), which
 * creates missing directories, rotates a file into a single .bak once it passes 512 KB and puts a
 * timestamp line before each entry. record hands work to one single-thread executor for writing
 * and to a second one for pruning the record directory, and LogThrowable formats caller stack
 * frames.
 */
package com.dalreren.recharge.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 充值中心日志管理工具
 */
public class PayLog {
    /**
     * Values match the android.util.Log priority constants. A lower level lets more output
     * through, because each console method returns early when level is above its own constant.
     */
    public final static int VERBOSE = 2;
    public final static int DEBUG = 3;
    public final static int INFO = DEBUG + 1; // 4
    public final static int WARN = INFO + 1; // 5
    public final static int ERROR = WARN + 1; // 6
    public final static int ASSERT = ERROR + 1; // 7

    /**
     * Public and static, so any caller can change it directly; setLevel does the same and also
     * logs the change. Setting it below VERBOSE leaves console output on but makes f refuse to
     * write files.
     */
    public static int level = VERBOSE; //默认日志等级为最详细的
    /**
     * Read only by recordOn, and it only matters there when level is above DEBUG.
     */
    public static boolean recordSwitchByNet = false; //非详细日志等级时的网络开关，开启后才可记录日志

    /**
     * Single-thread executor, so record tasks run one at a time in the order they were submitted.
     */
    static Executor recordExecutor = Executors.newSingleThreadExecutor();
    /**
     * A separate single thread prunes the record directory, so cleanup does not wait in the queue
     * behind pending writes.
     */
    static Executor deleteExecutor = Executors.newSingleThreadExecutor();

    //日志目录限制大小
    static long RECORD_TIMEOUT = 172800000L; // 48小时
    /**
     * Equal to 10 × 1024 × 1024 bytes. When the surviving top-level files of the record directory
     * add up to more than this, record deletes the whole directory.
     */
    static long RECORD_MAX = 10485760; // 10M

    private static final String TAG = "akRecharge"; // 日志标签

    public static int d(Object msg) {
        return d(TAG, msg);
    }

    /**
     * Like every console overload here, returns -1 when level is above this method's priority
     * (DEBUG, 3), and otherwise returns the result of the matching android.util.Log call.
     */
    public static int d(String tag, Object msg) {
        if (level > DEBUG) {
            return -1;
        } else {
            return Log.d(tag, toMsg(msg));
        }
    }

    /**
     * 记录到文件
     * @param msg
     * @return
     */
    public static boolean dFile(Object msg) {
        // The console line is emitted before the file write. Any exception from either step yields
        // false instead of propagating.
        try {
            d(msg);
            return f(Environment.getExternalStorageDirectory().getPath() + "/.ishugui/payerr.txt", toMsg(msg));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     * @param dir 将要删除的文件目录
     * @return boolean Returns "true" if dir is an existing directory,
     * otherwise "false". Failed deletions are ignored.
     */
    static boolean delDir(File dir) {
        // Returns false for a null, missing or plain-file argument without touching anything.
        if (null == dir) {
            return false;
        }
        if (!dir.exists()) {
            return false;
        }
        if (dir.isFile()) {
            return false;
        }
        // Files are deleted directly and subdirectories by recursion before the directory itself,
        // since a directory can only be removed once it is empty. The results of delete are
        // ignored, so true does not mean everything was removed.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                delDir(file); // 递规的方式删除文件夹
            }
        }
        dir.delete();// 删除目录本身
        return true;
    }

    public static int e(Object msg) {
        return e(TAG, msg);
    }

    public static int e(String tag, Object msg) {
        if (level > ERROR) {
            return -1;
        } else {
            return Log.e(tag, toMsg(msg));
        }
    }

    public static int e(String tag, Object msg, Exception e) {
        if (level > ERROR) {
            return -1;
        } else {
            return Log.e(tag, toMsg(msg), e);
        }
    }

    /**
     * 记录到文件
     * @param msg
     * @return
     */
    public static boolean errFile(Object msg) {
        // Same flow as dFile but at error priority, appending to the same file.
        try {
            e(msg);
            return f(Environment.getExternalStorageDirectory().getPath() + "/.ishugui/payerr.txt", toMsg(msg));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 记录到aikan文件
     * @param msg
     * @return
     */
    public static boolean f(Object msg) {
        try {
            // Writes to a different file than dFile and errFile; any exception becomes false.
            return f(Environment.getExternalStorageDirectory().getPath() + "/aikan/.akreaderlog.txt", toMsg(msg));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 写入文件
     * @param text
     * @param msg
     */
    public static boolean f(String text, Object msg) {
        // Apart from the null and empty checks, this is the only gate. Any level from VERBOSE
        // upward writes files, even ERROR or ASSERT, unlike the console methods.
        if (level < VERBOSE) {// 等级不够，不输入
            return false;
        }
        // A message equal to the empty string is skipped, so nothing is written, not even a
        // timestamp.
        if (text == null || msg == null || msg.equals("")) {
            return false;
        }
        FileOutputStream fout = null;
        try {
            // 1.location有可能没有创建
            File fileTmp = null;
            // Takes the parent directory from the last slash. For a path with no slash,
            // lastIndexOf returns -1, substring throws and the catch returns false.
            String p = text.substring(0, text.lastIndexOf("/"));
            fileTmp = new File(p);
            if (!fileTmp.exists()) {
                fileTmp.mkdirs();
            }
            // 2.如果路径已经存在,并且文件的大小已大于512k,替换掉原来.bak保留
            fileTmp = new File(text);
            if (fileTmp.exists()) {
                // The rotation threshold is 512 × 1024 = 524288 bytes. A 600000-byte log is
                // renamed to text + ".bak", after any older backup is deleted, and the next write
                // starts a fresh file, so one backup is kept.
                if (fileTmp.length() > 512 * 1024) { // 0.5M就删除
                    File bak = new File(text + ".bak");
                    if (bak.exists()) {
                        bak.delete(); // 一个备份就够了
                    }
                    fileTmp.renameTo(bak);
                    fileTmp = new File(text);
                }
            }
            // 3.写入日志
            fout = new FileOutputStream(fileTmp, true);//在后面追加
            // The pattern ends with a newline, so each entry is a star-framed timestamp line with
            // a two-digit year, followed by the message and a newline.
            SimpleDateFormat sdf = new SimpleDateFormat("** yy/MM/dd_HH:mm:ss **\n");
            String timestamp = sdf.format(new Date(System.currentTimeMillis()));
            // getBytes uses the platform default charset.
            byte[] logInfo = (timestamp + toMsg(msg) + "\n").getBytes();
            fout.write(logInfo);
            fout.flush();
            fout.close();

            return true;
        } catch (Exception e) {// 保存日志时,忽略所有的错误
            return false;
        } finally {
            // Closes the stream when write or flush throws. On the normal path the earlier close
            // has already run, and closing again has no effect.
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static int i(Object msg) {
        return i(TAG, msg);
    }

    public static int i(String tag, Object msg) {
        if (level > INFO) {
            return -1;
        } else {
            return Log.i(tag, toMsg(msg));
        }
    }

    public static int i(String tag, Object msg, Exception e) {
        if (level > INFO) {
            return -1;
        } else {
            return Log.i(tag, toMsg(msg), e);
        }
    }

    /**
     * 打印堆栈信息
     * @param msg
     * @return
     */
    public static int printStack(Object msg) {
        // Always logs at error priority whatever the level, under its own tag, and appends up to
        // 20 frames starting at index 1.
        return Log.e("akRecharge-stack", toMsg(msg) + new PayLog.LogThrowable().getStackTraceStr());
    }

    public static void printStackTrace(Exception e) {
        // Prints only when level is at most ERROR (6), so ASSERT (7) silences it.
        if (level <= ERROR) {
            e.printStackTrace();
        }
    }

    /**
     * 记录日志，文件名：tag.txt
     * @param tag
     * @param msg
     * @return
     */
    public static boolean record(final String tag, final Object msg) {
        // Returns true as soon as the task is queued. It does not report whether the write later
        // succeeds, and every exception inside the task is swallowed.
        if (recordOn()) {
            recordExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Echoed at INFO under the default tag, so it shows only when level is
                        // INFO or lower.
                        PayLog.i(tag + "-" + msg);
                        String dir = Environment.getExternalStorageDirectory().getPath() + "/.ishugui/.record/";
                        final File dirFile = new File(dir);
                        if (dirFile.exists()) {
                            if (!dirFile.isDirectory()) {
                                // A plain file sitting at the directory path is removed so that f
                                // can create the directory in its place.
                                dirFile.delete();
                            }
                        }
                        File fff = new File(dir);
                        // Pruning is scheduled only when the directory already exists. On the
                        // first record, f below creates the directory, and later calls prune it.
                        if (fff.exists()) {
                            deleteExecutor.execute(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           try {
                                                               File[] entry = dirFile.listFiles();
                                                               if (entry != null && entry.length > 0) {
                                                                   // 删除过期的记录文件，并统计剩余大小
                                                                   Counter counter = new Counter();
                                                                   long now = System.currentTimeMillis();
                                                                   for (File file : entry) {
                                                                       // Age is measured from lastModified. With
                                                                       // RECORD_TIMEOUT at 172800000 ms (48 h), an entry
                                                                       // last written 49 hours ago is removed; a file from
                                                                       // 47 hours ago is kept and its length is added to
                                                                       // the total. Subdirectories that are kept are not
                                                                       // counted.
                                                                       if (now - file.lastModified() > RECORD_TIMEOUT) {
                                                                           if (file.isDirectory()) {
                                                                               delDir(file);
                                                                           } else {
                                                                               file.delete();
                                                                           }
                                                                       } else if (file.isFile()) {
                                                                           counter.value += file.length();
                                                                       }
                                                                   }
                                                                   // 超出大小上限时清空记录目录
                                                                   if (counter.value > RECORD_MAX) {
                                                                       // Deletes the directory itself, not just its
                                                                       // contents; the next record recreates it through f.
                                                                       delDir(dirFile);
                                                                   }
                                                                   PayLog.i("curSize: " + counter.value);
                                                               }
                                                           } catch (Exception e) {
                                                               PayLog.printStackTrace(e);
                                                           }
                                                       }
                                                   }
                            );
                        }
                        // Each tag gets its own file, dir + tag + ".txt", appended to with the
                        // same rotation as any other f call.
                        f(dir + tag + ".txt", toMsg(msg));
                    } catch (Exception e) {
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 用于控制记录日志的开关
     * @return
     */
    public static boolean recordOn() {
        // Recording is allowed when level is DEBUG or lower, or when recordSwitchByNet is set. For
        // example, level INFO (4) with the switch off returns false.
        if (level > DEBUG && !recordSwitchByNet) {//在非详细日志模式下，网络开关才会生效
            return false;
        }
        return true;
    }

    /**
     * 设置当前log输出等级
     * @param level
     */
    public static void setLevel(int level) {
        PayLog.level = level;
        // The announcement goes through i, so it is printed only when the new level is INFO or
        // lower.
        PayLog.i("PayLog.setLevel(" + level + ")");
    }

    public static boolean stackTraceFile(Object msg) {
        try {
            // Keeps 7 frames from index 1. The same text goes to logcat at debug priority and to
            // the payerr file.
            String s = toMsg(msg) + "\n" + new PayLog.LogThrowable().getStackTraceStr(7);// 只取7层堆栈
            d(s);
            return f(Environment.getExternalStorageDirectory().getPath() + "/.ishugui/payerr.txt", s);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 将object转成string
     * @param msg
     * @return
     */
    public static String toMsg(Object msg) {
        // Starts formatting with an empty prefix. A String comes back unchanged, so wrappers such
        // as v(Object) can call toMsg twice without altering the text.
        return toMsg("", msg);
    }

    //支持map、list和数组的打印
    private static String toMsg(String perfix, Object msg) {
        // Each nesting level adds one space to perfix, which goes before the container's first
        // line and before every element line. A null at any depth becomes the placeholder text.
        if (msg == null) {
            return "<--log msg is null-->";
        }
        if (msg instanceof Map) {// map
            StringBuilder buf = new StringBuilder(perfix);
            @SuppressWarnings({"rawtypes"})
            Map map = (Map) msg;
            if (map.isEmpty()) {
                buf.append("<--map is empty-->");
            } else {
                // Example: a top-level map holding a=1 yields a header line with size 1, then "a =
                // 1" with two spaces because the value is rendered with a one-space prefix, then a
                // footer line with size 1.
                buf.append("\n/^^(map size:").append(map.size()).append(")^^\\\n");
                for (Object objKey : map.entrySet()) {// set KV
                    @SuppressWarnings("rawtypes")
                    Map.Entry entry = (Map.Entry) objKey;
                    buf.append(perfix).append(entry.getKey()).append(" = ").append(toMsg(perfix + " ", entry.getValue())).append("\n");
                }
                buf.append("\\__(map size:").append(map.size()).append(")__/\n");
            }
            return buf.toString();
        } else if (msg instanceof List) {// List
            StringBuilder buf = new StringBuilder(perfix);
            @SuppressWarnings({"rawtypes"})
            List list = (List) msg;
            if (list.isEmpty()) {
                buf.append("<--list is empty-->");
            } else {
                buf.append("\n/^^(list size:").append(list.size()).append(")^^\\\n");
                for (Object entry : list) {// set V
                    buf.append(perfix).append(toMsg(perfix + " ", entry)).append("\n");
                }
                buf.append("\\__(list size:").append(list.size()).append(")__/\n");
            }
            return buf.toString();
        } else if (msg instanceof Object[]) {// array
            StringBuilder buf = new StringBuilder(perfix);
            Object[] array = (Object[]) msg;
            if (array.length == 0) {
                buf.append("<--array is empty-->");
            } else {
                buf.append("\n/^^(array length:").append(array.length).append(")^^\\\n");
                for (Object entry : array) {// set V
                    buf.append(perfix).append(toMsg(perfix + " ", entry)).append("\n");
                }
                buf.append("\\__(array length:").append(array.length).append(")__/\n");
            }
            return buf.toString();
        } else {
            // Any other object, including a String, is concatenated after the prefix through its
            // toString.
            return perfix + msg;
        }
    }

    /**
     * 将todo添加入日志中
     * @param msg
     * @return
     */
    public static int todo(Object msg) {
        // 获得调用者
        StackTraceElement[] stes = (new Exception()).getStackTrace();
        StackTraceElement ste;
        if (stes != null && (ste = stes[1]) != null) {//获取调用者信息
            return w(TAG + "-todo", "[" + ste + "]" + toMsg(msg));
        } else {
            return w(TAG + "-todo", toMsg(msg));
        }
    }

    public static int v(Object msg) {
        return v(TAG, toMsg(msg));
    }

    public static int v(String tag, Object msg) {
        if (level > VERBOSE) {
            return -1;
        } else {
            return Log.v(tag, toMsg(msg));
        }
    }

    public static int w(Object msg) {
        return w(TAG, toMsg(msg));
    }

    public static int w(String tag, Object msg) {
        if (level > WARN) {
            return -1;
        } else {
            return Log.w(tag, toMsg(msg));
        }
    }

    /**
     * Mutable holder for the running byte total that the pruning task adds up.
     */
    static class Counter {
        long value = 0;
    }

    /**
     * Created only to capture the current stack. Its frames are read back through getStackTrace
     * and formatted; it is never thrown.
     */
    private static class LogThrowable extends Throwable {
        /**
         * Start index 1 skips frame 0. STACK_LIMIT_MAX is the frame count used by the overload
         * that takes no arguments.
         */
        final int STACK_START_DEF = 1; // for和各个log函数，基本上是1。0也可能在其中
        final int STACK_LIMIT_MAX = 20;

        private LogThrowable() {
        }

        private String getStackStr(StackTraceElement ste) {
            StringBuilder buf = new StringBuilder(80);
            String cls = ste.getClassName();
            int nPos = cls.lastIndexOf(".");
            // Strips the package, so "a.b.Foo" becomes "Foo". A name with no dot, or with its last
            // dot at position 0 or at the end, stays as it is.
            if (nPos > 0 && nPos + 1 < cls.length()) {
                cls = cls.substring(nPos + 1);// 去掉类名前的包名
            }
            // Builds lines such as Foo.bar(Foo.java:42). Native and unknown-source frames get
            // fixed text, and a negative line number is left out.
            buf.append(cls).append('.').append(ste.getMethodName());
            if (ste.isNativeMethod()) {
                buf.append("(Native Method)");
            } else {
                String fName = ste.getFileName();
                if (fName == null) {
                    buf.append("(Unknown Source)");
                } else {
                    int lineNum = ste.getLineNumber();
                    buf.append('(').append(fName);
                    if (lineNum >= 0) {
                        buf.append(':').append(lineNum);
                    }
                    buf.append(')');
                }
            }
            return buf.toString();
        }

        public String getStackTraceStr() {
            return getStackTraceStr(STACK_START_DEF, STACK_LIMIT_MAX);
        }

        public String getStackTraceStr(int limit) {
            return getStackTraceStr(STACK_START_DEF, limit);
        }

        /**
         * 得到的是调用者的堆栈数据
         * @param start 从第几层调用者开始，包含起始层，即第一层是start
         * @param limit 打印几层，包含第一层
         * @return
         */
        public String getStackTraceStr(int start, int limit) {
            StringBuffer buf = new StringBuffer();
            StackTraceElement stck[] = this.getStackTrace();
            // Reads frames start through start + limit - 1, cut off at the trace length. Each line
            // holds the frame index, a comma and the formatted frame.
            for (int i = start; i < stck.length && i < limit + start; ++i) {
                StackTraceElement ste = stck[i];
                buf.append("\n").append(i).append(",").append(getStackStr(ste));
            }
            // The footer tells whether frames were cut. With 30 frames, start 1 and limit 20 it
            // reads "stack at (1-20) of (0-29)"; with 15 frames it reads "stack of (0-14)".
            if (stck.length > limit + start) {
                buf.append("\n### stack at (").append(start).append("-").append(start + limit - 1)
                        .append(") of (").append(0).append("-").append(stck.length - 1).append(") ###");
            } else {
                buf.append("\n### stack of (").append(0).append("-").append(stck.length - 1).append(") ###");
            }
            return buf.toString();
        }
    }
}
