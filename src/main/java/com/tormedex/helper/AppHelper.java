/*
 * Static helpers for app-level actions, none of which keeps state of its own. They cover going
 * back to the main screen, shutting the app down, and deleting book folders that are no longer in
 * the catalog database. They also open a book either in the reader or on its detail screen, probe
 * server URLs for a usable address, and check config, channel and network conditions for ordering,
 * analytics and fast payment.
 */
package com.tormedex.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tormedex.AppContext;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.MainActivity;
import com.tormedex.activity.SpecialTopicActivity;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.net.AccountManager;
import com.tormedex.net.NetApi;
import com.tormedex.pay.mapping.UtilDalreren;
import com.tormedex.util.ActivityTracker;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.AppUtils;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.FileUtils;
import com.tormedex.util.LogUtils;
import com.dalreren.recharge.utils.SystemUtils;
import com.miberia.analysis.sdk.ApiAgent;
import com.iss.app.IssActivity;
import com.iss.net.http.HttpException;
import com.iss.view.common.ToastUtil;

import java.io.File;

import org.json.JSONException;

/**
 * 这里封仅放置应用级别的helper方法
 */
public class AppHelper {

    /***
     * 返回主页
     *
     * @param activity
     */
    public static void returnToMain(Activity activity) {
        if (activity == null) {
            return;
        }
        // When the caller is the book detail screen and a special-topic screen is still running,
        // nothing is launched. An already running main screen is not started a second time either.
        if (activity.getClass().equals(BookDetailActivity.class) && SpecialTopicActivity.isSpecialTopicActivityRunning()) {
            return;
        }
        if (MainActivity.isActivityRunning()) {
            return;
        }
        Intent rackIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(rackIntent);
    }

    /**
     * 退出
     *
     * @param activity
     * @param flag
     */
    public static void exitApp(Activity activity, boolean flag) {
        ToastUtil.cancelAll();
        // Build.VERSION.SDK holds the API level as a string. Below level 8 the whole package is
        // also asked to restart through ActivityManager.
        int version = Integer.valueOf(Build.VERSION.SDK);
        ActivityManager am = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (version < 8) {
            am.restartPackage(activity.getPackageName());
        }
        activity.finish();
        // With flag true, every activity known to ActivityTracker is finished and the process
        // ends. With flag false, only this activity finishes, the process stays alive, and
        // AppContext.e is reset.
        if (flag) {
            ActivityTracker.finishAll(activity);
            System.exit(0);
        } else {
            AppContext.e = null;
        }
    }

    /**
     * 清除无效文件
     *
     * @param context
     */
    public static void clearInvalidFiles(Context context) {
        try {
            // Deletes the empty.system entry under the .ishugui folder on external storage, if it
            // exists.
            File emptyFile = new File(Environment.getExternalStorageDirectory() + "/" + ".ishugui/empty.system");
            if ((emptyFile != null) && (emptyFile.exists())) {
                FileUtils.deleteRecursive(emptyFile);
            }
            File pathFile = new File(Environment.getExternalStorageDirectory() + "/" + ".ishugui/books/");
            if ((pathFile != null) && (pathFile.isDirectory()) && (pathFile.exists())) {
                File[] listFiles = pathFile.listFiles();
                if ((listFiles != null) && (listFiles.length > 0)) {
                    for (File fileObj : listFiles) {
                        // A subfolder of .ishugui/books is treated as orphaned when its name
                        // matches no book id in the catalog database, and the whole folder is then
                        // deleted. Plain files in that folder are left alone.
                        if ((fileObj.exists()) && (fileObj.isDirectory()) && (CatelogDao.findBookById(context, fileObj.getName()) == null)) {
                            FileUtils.deleteDirectory(fileObj.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    /**
     * 打开书
     *
     * @param activity
     * @param noStoreType
     * @param flag
     * @param bookid
     * @param appChapterId
     * @param currentPos
     * @return boolean
     */
    public static boolean openBook(Activity activity, int noStoreType, int flag, final String bookid, String appChapterId, long currentPos) {
        // This stays true on every path, so false is returned only for a null activity or an empty
        // book id.
        boolean isIntentBook = true;
        if (activity == null || TextUtils.isEmpty(bookid)) {
            return false;
        }
        // A noStoreType of 3 skips the local lookup and goes straight to the detail screen.
        if (3 != noStoreType) {
            BookInfo bookInfo = CatelogDao.findBookById(activity, bookid);
            if (bookInfo != null) {
                CatelogInfo openCatelog;
                // With an explicit chapter id, a negative currentPos means the chapter's stored
                // position is used. For example, currentPos -1 with a stored 2048 opens at 2048,
                // while a caller value of 500 is kept. Without a chapter id, the book's current
                // chapter is used and its stored position always replaces the passed value.
                if (!TextUtils.isEmpty(appChapterId)) {
                    openCatelog = CatelogDao.findCatelog(activity, bookInfo.bookid, appChapterId);
                    if (currentPos < 0 && openCatelog != null) {
                        currentPos = openCatelog.currentPos;
                    }
                } else {
                    openCatelog = CatelogDao.findCatelog(activity, bookInfo.bookid, bookInfo.currentCatelogId);
                    if (openCatelog != null) {
                        currentPos = openCatelog.currentPos;
                    }
                }
                // The reader is tried only when the chapter's file exists on disk. A missing file,
                // or a false result from ReaderUtils.openBook, falls through to the detail screen.
                if ((openCatelog != null) && (!TextUtils.isEmpty(openCatelog.path)) && (new File(openCatelog.path).exists())) {
                    if (ReaderUtils.openBook(activity, openCatelog, currentPos, flag)) {
                        return isIntentBook;
                    }
                }
            }
        }
        Intent requestIntent = new Intent(activity, BookDetailActivity.class);
        requestIntent.putExtra("bookId", bookid);
        // flag doubles as the request code, so the caller's onActivityResult receives it back.
        activity.startActivityForResult(requestIntent, flag);
        IssActivity.showActivity(activity);
        return isIntentBook;
    }

    /**
     * 检查可用ip
     *
     * @param context
     * @return boolean
     */
    public static boolean checkAvailableIp(Context context) {
        // Server URLs are tried in order, and the first non-null answer ends the loop with true.
        // Only a non-empty answer is saved to preferences and to AccountManager. HTTP or JSON
        // errors move on to the next URL, and false means every URL failed or answered null.
        for (String apkDownloadUrl : AccountManager.serverUrls) {
            try {
                String ip = NetApi.getInstance(context).requestAvailableIp(apkDownloadUrl);
                if (ip != null) {
                    if (ip.length() > 0) {
                        AppPreferences.getInstance(context).putString("available_ip", ip);
                        AccountManager.setAvailableIp(context, ip);
                    }
                    return true;
                }
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 是否开启cm订购勾选框检测
     *
     * @param context
     * @return 是否开启
     */
    public static boolean isCmOrderCheckEnabled(Context context) {
        Boolean supportCmOrderCheckBox = UtilDalreren.getDefault(context).confGetBoolean(context, "contants_value_ex", "support_cm_order_check_box");
        // A missing config value counts as disabled.
        boolean isEnabled = supportCmOrderCheckBox != null && supportCmOrderCheckBox;

        if (isEnabled) {
            String title = AppUtils.getAppName(context);

            // The app name has 快 replaced by Go before it is compared with two fixed titles, so
            // the check passes only for apps with those names.
            if (!TextUtils.isEmpty(title) && title.contains("快")) {
                title = title.replace("快", "Go");
            }

            if ("Go看小说".equals(title) || "Go看免费小说".equals(title)) {
                return true;
            } else {
                return false;
            }

        }

        return false;
    }

    /**
     * 初始化统计sdk
     *
     * @param context
     */
    public static void initAnalytics(Context context) {
        String version = AppUtils.getChannel(context);
        // Analytics start only for one fixed channel value; every other channel skips ApiAgent.
        boolean isHc = "K101881".equals(version);
        if (isHc) {
            ApiAgent.init(context);
        }
    }


    /**
     * 是否为极速支付
     *
     * @return 是否支持
     */
    public static boolean isWifiPayAvailable(Context context) {
        UtilDalreren dalreren = UtilDalreren.getDefault(context);
        // The conditions short-circuit left to right. The IMSI is read and mapped only when the
        // connection type is wifi and loginTimeoutLimit is true, and the mapped provider value
        // must then equal 2.
        return "wifi".equals(SystemUtils.getAPNType(context)) && dalreren.loginTimeoutLimit()
                && dalreren.getProvidersName(dalreren.getIMSI(context)).intValue() == 2;
    }
}
