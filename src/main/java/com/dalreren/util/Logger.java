package com.dalreren.util;

import com.dalreren.pay.task.DebugLog;
import com.dalreren.recharge.utils.PayLog;

/**
 * 计费SDK日志：输出到PayLog，并按任务标记记入DebugLog
 */
public class Logger {
    public static boolean isDebugEnabled() {
        return PayLog.recordOn();
    }

    public static void debug(String msg) {
        PayLog.d("dalreren", msg);
    }

    public static void error(String msg) {
        PayLog.e("dalreren", msg);
    }

    public static void log(String msg) {
        PayLog.i("dalreren", msg);
    }

    /**
     * @param info true为信息，false为错误
     */
    public static void log(boolean info, String tag, String msg) {
        if (info) {
            PayLog.i(tag, msg);
        } else {
            PayLog.e(tag, msg);
        }
        DebugLog.addEntry(tag, msg + "\n", tag, info ? null : msg);
    }

    public static void logException(Exception e) {
        PayLog.printStackTrace(e);
        DebugLog.appendLog(DebugLog.stackTraceOf(e));
    }
}
