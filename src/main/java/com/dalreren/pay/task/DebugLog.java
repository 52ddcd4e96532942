/*
 * Keeps per-session debug log buffers in an LruCache built with size 10, and every access locks on
 * that cache. addEntry creates a LogBuffer for a session on first use and appends to it. dumpLog
 * joins that buffer's history, while getSessionTag and getLastInfo return the latest tag or info.
 * The readers return the string "null" for a null session id, and dumpLog returns an empty string
 * when no buffer exists.
 */
package com.dalreren.pay.task;

import com.dalreren.util.LruCache;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;

public class DebugLog {

    /**
     * Shared by every method below; each access synchronizes on this object.
     */
    private static LruCache logTraces = new LruCache(10);

    public static long lastTime = 0l;
    public static String lastLog = "";
    
    /**
     * Captures the printStackTrace output into a String through a StringWriter.
     */
    public static String stackTraceOf(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }
    
    public static void appendLog(String log){
        synchronized (logTraces) {
            if(log != null) {
            	logTraces.record(log);
            }
        }
    }
    
    public static void addEntry(String sessionId,String log,String tag,String err){
        synchronized (logTraces) {
            if(sessionId != null) {
                // The session id doubles as the cache key; a missing buffer is created here so the
                // first entry for a session is kept.
                LogBuffer bf = (LogBuffer) logTraces.get(sessionId);
                if(bf == null) {
                    bf = new LogBuffer();
                    logTraces.put(sessionId, bf);
                }
                bf.append(log,tag,err);
            }
        }
    }
    
    public static String dumpLog(String sessionId){
        synchronized (logTraces) {
            if(sessionId != null) {
                LogBuffer bf = (LogBuffer) logTraces.get(sessionId);
                if(bf != null) {
                	Stack history = bf.getHistory();
                	StringBuilder sb = new StringBuilder();
                	// A Stack iterates from bottom to top, so entries come out in the order they
                	// were appended, with no separator between them.
                	for(String log : (Stack<String>) history){
                		sb.append(log);
                	}
                	return sb.toString();
                }
            } else {
                return "null";
            }
        }
        return "";
    }
    
    public static String getSessionTag(String sessionId){
        synchronized (logTraces) {
            if(sessionId != null) {
                LogBuffer bf = (LogBuffer) logTraces.get(sessionId);
                if(bf != null) {
                    String tag = bf.getLastTag();
                    // Empty and missing tags are both reported as the string "null", matching the
                    // null-session case.
                    if(tag == null || "".equals(tag)){
                        return "null";
                    }
                    return tag;
                }
            } else {
                return "null";
            }
        }
        return "null";
    }

    public static String getLastInfo(String sessionId){
        synchronized (logTraces) {
            if(sessionId != null) {
                LogBuffer bf = (LogBuffer) logTraces.get(sessionId);
                if(bf != null) {
                    String tag = bf.getLastInfo();
                    if(tag == null || "".equals(tag)){
                        return "null";
                    }
                    return tag;
                }
            } else {
                return "null";
            }
        }
        return "null";
    }
    

}
