/*
 * Gates logcat output by a static minimum priority. Each logging method returns -1 when its
 * Android priority is below that level. When the message (or varargs array) is null, it logs the
 * caller's stack instead; otherwise it returns Log's byte count. The level starts at -1, getLevel
 * asks LogConfig to set it on first use, and setLevel changes it at runtime. logAsync hands file
 * writes to FileLogWriter.
 */
package com.tormedex.util;

import android.os.Looper;
import android.util.Log;

import com.tormedex.LogConfig;

public class LogUtils {

    /**
     * -1 means not yet set. Because every Log priority is 2 or higher, -1 also lets every message
     * through.
     */
    private static int level = -1;

    /**
     * Calls LogConfig.initLogLevel only while level is -1; if that call does not set it, the call
     * repeats on every log.
     */
    private static int getLevel() {
        if (-1 == level) {
            LogConfig.initLogLevel();
        }

        return level;
    }

    /**
     * Writes without any level check.
     */
    public static int printLog(int priority, String tag,
                               String message){
        return Log.println(priority, tag, message);
    }

    public static int logDebug(String msg) {
        // Example: with level Log.INFO (4), DEBUG (3) is below it, so nothing is written and -1 is
        // returned.
        if (getLevel() > Log.DEBUG) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****d:msg=null*****");
        } else {
            return Log.d("tag_alpha", msg);
        }
    }

    /**
     * Passes the exception to Log.e so its stack trace is appended. It uses tag_beta, unlike the
     * single-argument logError.
     */
    public static int logError(String msg, Exception ex) {
        if (getLevel() > Log.ERROR) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****e:msg=null*****");
        } else {
            return Log.e("tag_beta", msg, ex);
        }
    }

    public static int logInfo(String TAG, String msg) {
        if (getLevel() > Log.INFO) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****i:msg=null*****");
        } else {
            return Log.i(TAG, msg);
        }
    }

    /**
     * Only a null args array goes to logStack; a null format is passed to String.format as it is.
     */
    public static int logDebugFormat(String format, Object... args) {
        if (getLevel() > Log.DEBUG) {
            return -1;
        }

        if (args == null) {
            return logStack("*****d:msg=null*****");
        } else {
            return Log.d("tag_alpha", String.format(format, args));
        }
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * The confirmation goes through logInfo3, so it shows only if the new level is INFO or lower.
     */
    public static void setLevel(int level) {
        LogUtils.level = level;
        LogUtils.logInfo3("alog.setLevel(" + level + ")");
    }

    /**
     * Prints only when the level is strictly below ERROR, so at ERROR the trace is hidden while
     * error messages still show.
     */
    public static void printStackTrace(Exception e) {
        if (getLevel() < Log.ERROR) {
            e.printStackTrace();
        }
    }

    public static int logError(String msg) {
        if (getLevel() > Log.ERROR) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****e:msg=null*****");
        } else {
            return Log.e("tag_alpha", msg);
        }
    }

    public static int logDebugWithTag(String tag, String msg) {
        if (getLevel() > Log.DEBUG) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****d:msg=null*****");
        } else {
            return Log.d(tag, msg);
        }
    }

    public static int logErrorFormat(String format, Object... args) {
        if (getLevel() > Log.ERROR) {
            return -1;
        }

        if (args == null) {
            return logStack("*****e:msg=null*****");
        } else {
            return Log.e("tag_alpha", String.format(format, args));
        }
    }

    public static int logInfo(String msg) {
        if (getLevel() > Log.INFO) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****i:msg=null*****");
        } else {
            return Log.i("tag_alpha", msg);
        }
    }

    public static int logInfoFormat(String format, Object... args) {
        if (getLevel() > Log.INFO) {
            return -1;
        }

        if (args == null) {
            return logStack("*****i:msg=null*****");
        } else {
            return Log.i("tag_alpha", String.format(format, args));
        }
    }

    /**
     * On the main thread the write runs on a new thread. On any other thread it runs inline,
     * blocking the caller until it finishes.
     */
    public static void logAsync(String pathname, String content) {
        FileLogWriter writer = new FileLogWriter(pathname, content);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(writer).start();
        } else {
            writer.run();
        }
    }

    public static int logWarn(String msg) {
        if (getLevel() > Log.WARN) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****w:msg=null*****");
        } else {
            return Log.w("tag_alpha", msg);
        }
    }

    /**
     * The numbered variants behave like their plain counterparts and differ only in the tag they
     * use.
     */
    public static int logDebugFormat2(String format, Object... args) {
        if (getLevel() > Log.DEBUG) {
            return -1;
        }

        if (args == null) {
            return logStack("*****d:msg=null*****");
        } else {
            return Log.d("tag_beta", String.format(format, args));
        }
    }

    public static int logInfo2(String msg) {
        if (getLevel() > Log.INFO) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****i:msg=null*****");
        } else {
            return Log.i("tag_gamma", msg);
        }
    }

    public static int logErrorFormat2(String format, Object... args) {
        if (getLevel() > Log.ERROR) {
            return -1;
        }

        if (args == null) {
            return logStack("*****e:msg=null*****");
        } else {
            return Log.e("tag_beta", String.format(format, args));
        }
    }

    public static int logDebug2(String msg) {
        if (getLevel() > Log.DEBUG) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****d:msg=null*****");
        } else {
            return Log.d("tag_beta", msg);
        }
    }

    public static int logError2(String msg) {
        if (getLevel() > Log.ERROR) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****e:msg=null*****");
        } else {
            return Log.e("tag_beta", msg);
        }
    }

    public static int logInfo3(String msg) {
        if (getLevel() > Log.INFO) {
            return -1;
        }

        if (msg == null) {
            return logStack("*****i:msg=null*****");
        } else {
            return Log.i("tag_beta", msg);
        }
    }

    /**
     * Index 0 is this method's own frame, so the loop starts at 1. Class names are shortened, for
     * example "com.tormedex.util.LogUtils" becomes "LogUtils".
     */
    public static int logStack(String msg) {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stackArray = new Exception().getStackTrace();

        for (int i = 1; i < stackArray.length; i++) {
            StackTraceElement st = stackArray[i];
            String cls = st.getClassName();

            int temp = cls.lastIndexOf(".");

            // Leaves the name unchanged when there is no dot or the dot is the last character.
            if (temp > 0 && temp + 1 < cls.length()) {
                cls = cls.substring(temp + 1);
            }

            // Each frame adds one line with its index, short class name, method and source line;
            // frame 1 is the logging method that received the null message.
            sb.append("\n" + i + "[Class:" + cls + ",\tFunc:" + st.getMethodName() + ",\tL:" + st.getLineNumber() + "]");
        }

        // Always logs at error priority under its own tag, regardless of the level.
        return Log.e("akcommon-stack", msg + sb.toString());
    }
}
