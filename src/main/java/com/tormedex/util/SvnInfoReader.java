/*
 * Copies revision details from the asset svninfo.txt into AppPreferences and reads the revision
 * back. getInstance keeps one shared instance and replaces its context on every call, so later
 * calls use the most recent context. loadSvnInfo splits each line on colons and stores the trimmed
 * value of the Revision and Last Changed Rev keys; if the file is missing, it logs a debug
 * message. getRevision returns only what an earlier loadSvnInfo stored.
 */
package com.tormedex.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *
 * 读取SVN版本
 *
 *
 */
public class SvnInfoReader {
    // Singleton
    private static SvnInfoReader s_inst = null;

    private Context appContext = null;

    public static SvnInfoReader getInstance(Context context) {
        if (s_inst == null) {
            s_inst = new SvnInfoReader();
        }
        SvnInfoReader svnInfoInst = s_inst;

        // The context is overwritten even when the instance already exists.
        svnInfoInst.appContext = context;

        return svnInfoInst;
    }

    /**
     * 从assets读取SVN信息并保存
     */
    public void loadSvnInfo() {

        try {

            // 根据配置文件读取SVN信息
            AssetManager am = appContext.getAssets();
            InputStream cacheIs = am.open("svninfo.txt");
            BufferedReader breader = new BufferedReader(new InputStreamReader(
                    cacheIs, "UTF-8"));

            String strInfo = null;
            while ((strInfo = breader.readLine()) != null) {

                if (strInfo != null) {

                    // A value with another colon in it gives three or more parts, so its line is
                    // skipped.
                    String[] parts = strInfo.split(":");
                    if (parts == null || 2 != parts.length) {
                        continue;
                    }

                    String key = parts[0];
                    String value = parts[1];

                    // Keys other than the two below are ignored, and a repeated key overwrites the
                    // stored value with the later line's value.
                    if (key != null && value != null) {
                        key = key.trim();
                        value = value.trim();

                        if ("Revision".equals(key)) {
                            AppPreferences.getInstance(appContext).putString(
                                    "svn.info.revision", value);
                        } else if ("Last Changed Rev".equals(key)) {

                            AppPreferences.getInstance(appContext).putString(
                                    "svn.info.relative.url", value);
                        }
                    }
                }
            }

        } catch (FileNotFoundException e) {
            LogUtils.logDebug2("DZ SVN INFO FILE NOT EXIST!");
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    public String getRevision() {
        // Returns whatever AppPreferences yields for a key that loadSvnInfo never wrote.
        return AppPreferences.getInstance(appContext).getString(
                "svn.info.revision");
    }
}
