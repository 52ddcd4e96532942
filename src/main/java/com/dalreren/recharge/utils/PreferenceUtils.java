/*
 * Wraps one private SharedPreferences file behind a process-wide singleton. getinstance must run
 * with a non-null context before any getter or setter: it lazily opens the file and its single
 * shared Editor under a lock, and until then both stay null. Getters return fixed defaults when a
 * key is absent. Each setter writes one key and commits synchronously, returning the commit
 * result.
 */
package com.dalreren.recharge.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferencesUtils
 * <p/>
 * 说明：封装SharedPreferences存储的工具类
 */
public class PreferenceUtils {
    /**
     * 保存本地信息的文件名
     */
    private static final String sharedPreferencesInfo = "ishugui.shareInfo";
    private static PreferenceUtils sharedPreferencesUtil = new PreferenceUtils();
    private static volatile SharedPreferences saveInfo;
    private static volatile SharedPreferences.Editor saveEditor;

    private static Context mContext = null;

    private PreferenceUtils() {

    }

    public static PreferenceUtils getinstance(Context context) {
        // The context is replaced on every call, but it is only used the first time the
        // preferences are opened.
        mContext = context;
        if (saveInfo == null) {
            synchronized (PreferenceUtils.class) {
                // Double-checked: the second null test under the lock stops two threads from both
                // opening the file. Mode 0 is Context.MODE_PRIVATE.
                if (saveInfo == null && mContext != null) {
                    SharedPreferences info = mContext.getSharedPreferences(sharedPreferencesInfo, 0);
                    // The editor is stored before the volatile saveInfo, so a thread that sees
                    // saveInfo as non-null also sees saveEditor.
                    saveEditor = info.edit();
                    saveInfo = info;
                }
            }
        }

        return sharedPreferencesUtil;
    }

    // get start
    public boolean getBoolean(String key) {
        return saveInfo.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return saveInfo.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return saveInfo.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return saveInfo.getInt(key, defValue);
    }

    public String getString(String key) {
        return saveInfo.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return saveInfo.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return saveInfo.getLong(key, defValue);
    }
    // get end


    // set start
    public boolean setBoolean(String key, boolean value) {
        saveEditor.putBoolean(key, value);
        // commit blocks until the write finishes and returns false when it fails. Every setter
        // reuses the same Editor.
        return saveEditor.commit();
    }

    public boolean setInt(String key, int value) {
        saveEditor.putInt(key, value);
        return saveEditor.commit();
    }

    public boolean setString(String key, String value) {
        saveEditor.putString(key, value);
        return saveEditor.commit();
    }

    public boolean setLong(String key, long value) {
        saveEditor.putLong(key, value);
        return saveEditor.commit();
    }
    // set end
}
