/*
 * Base for Runnables that carry a name and an integer priority and record their creation time,
 * which toString() shows together with the hash code.
 */
package com.dalreren.recharge.exec;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 有优先级的Runnable
 */
public abstract class PriorityRunnable implements Runnable {
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private String name;
    private int priority;
    private String createdAt = null;

    public PriorityRunnable(String name, int priority) {
        // SimpleDateFormat is not thread-safe, so the one shared instance is used under its own
        // lock.
        synchronized (DATE_FORMAT) {
            createdAt = DATE_FORMAT.format(new Date());
        }
        this.name = name;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "[ " + name + ", " + priority + " ] create at " + createdAt + " @" + Integer.toHexString(hashCode());
    }

}
