/*
 * Background Android service whose onStartCommand picks a job from the intent's "type" extra. Type
 * 0 checks the push client registration, type 1 reports read books and shows a notification from
 * the reply, type 2 uploads a shortened result string, and type 3 checks for an app update and
 * either downloads the package or broadcasts its progress. Types 0, 1 and 3 run as AsyncTasks and
 * call stopSelf on the paths where they end early or finish, but the update task does not stop the
 * service after it queues a download or sends the broadcast. Start handling is synchronized on the
 * service, and both of its returns give START_REDELIVER_INTENT.
 */
package com.tormedex.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tormedex.SpaceChecker;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.GeXinResBeanInfo;
import com.tormedex.bean.UpdateAppBean;
import com.tormedex.download2.DownloadManager;
import com.tormedex.net.NetManager;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.FileUtils;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NotificationHelper;
import com.tormedex.util.UpStepHelper;
import com.iss.http.error.HttpWorkError;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalPushService extends Service {

    /**
     * Checks the stored push client id with the server up to two times, five minutes apart, and
     * stores an "ok" upload flag once the server reports status "0" or "5016".
     */
    public class PushIdRegisterTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public PushIdRegisterTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The id is read once, and that same value is sent on both attempts.
                String clientId = AppPreferences.getInstance(context).getString("gexin.client.id");
                for (int i = 0; i < 2; i++) {
                    GeXinResBeanInfo tokenBean = NetManager.getInstance(context).getGexinStatus(clientId);
                    // "unKnown" stays in place when the reply or its public bean is missing,
                    // because the resulting exception is caught. Such a reply therefore leads to a
                    // wait and a retry rather than ending the task.
                    String status = "unKnown";
                    try {
                        status = tokenBean.getPublicBean().getStatus();
                    } catch (Exception e) {
                        LogUtils.printStackTrace(e);
                    }
                    LogUtils.logDebug("GexinSdkDemo: Got ClientID:" + clientId + " status=" + status);
                    // Either status code counts as success: the flag is written and the loop stops
                    // early, skipping the wait.
                    if (!TextUtils.isEmpty(status)
                            && ("0".equals(status) || "5016".equals(status))) {
                        AppPreferences.getInstance(context).putString("gexin.client.id.upflag", "ok");
                        break;
                    }

                    try {
                        // 1000 * 300 ms is 300 000 ms, or five minutes. This wait also runs after
                        // the second failed attempt, which delays the end of the task.
                        Thread.sleep(1000 * 300);
                    } catch (InterruptedException e) {
                        LogUtils.printStackTrace(e);
                    }
                }
            } catch (HttpWorkError e) {
                LogUtils.printStackTrace(e);
            } catch (JSONException e) {
                LogUtils.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The no-argument stopSelf stops the whole service, not just this task.
            stopSelf();
        }
    }

    /**
     * Builds a string of "bookId-catelogId," pairs for the read books that have a stored catalog
     * entry, reports it to the server, and shows a push notification based on the reply.
     */
    private class PushInfoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            List<BookInfo> books = CatelogDao.getBookList(LocalPushService.this);
            NetManager net = NetManager.getInstance(LocalPushService.this);
            String countSpec = "";
            for (int i = 0; i < books.size(); i++) {
                BookInfo book = books.get(i);

                // Null entries in the book list are skipped rather than ending the loop.
                if (book == null) {
                    continue;
                }

                String bookId = book.bookid;
                // 已读书籍
                if (1 == book.hasRead) {
                    CatelogInfo cat = null;
                    try {
                        cat = CatelogDao.getCatelogInfo(LocalPushService.this, bookId);
                    } catch (Exception e) {
                        LogUtils.printStackTrace(e);
                        // A failing catalog lookup ends the whole loop, so later books are
                        // dropped, but the pairs gathered so far are still sent.
                        break;
                    }
                    if (cat == null || TextUtils.isEmpty(cat.catelogid)) {
                        continue;
                    }
                    // For example, book "b1" with catalog "c9" appends "b1-c9,", so the string
                    // ends with a trailing comma. If no book qualifies, an empty string is sent.
                    countSpec += bookId + "-" + cat.catelogid + ",";
                }
            }
            try {
                // When an HttpWorkError occurs, the result falls back to "" below.
                return net.reportReadBooks(countSpec);
            } catch (HttpWorkError e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //deal push data
            try {
                // An empty or malformed reply throws here. The catch below swallows it, so no
                // notification is shown, but stopSelf still runs.
                JSONObject object = new JSONObject(result);
                JSONObject priBellObject = object.optJSONObject("pri");
                // When a "pri" object is present, its fields fill the notification, and any
                // missing keys become 0 or "" through optInt and optString. Without it, a fixed
                // message with action 0 and bellType 3 is shown.
                if (priBellObject != null) {
                    //发送消息

                    int action = priBellObject.optInt("action");
                    int bellType = priBellObject.optInt("bellType");
                    String id = priBellObject.optString("id");
                    String title = priBellObject.optString("title");
                    String noticeTips = priBellObject.optString("noticeTips");
                    String activityLink = priBellObject.optString("activityLink");

                    NotificationHelper.getInstance(LocalPushService.this).showPushNotification(LocalPushService.this, id, title, noticeTips, activityLink, action, bellType);
                } else {
                    NotificationHelper.getInstance(LocalPushService.this).showPushNotification(LocalPushService.this, "",
                            "快来看看我吧，好想你哦！", "备好免费、限免、特价好书等你来！", "", 0, 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopSelf();
        }
    }

    /**
     * Asks the server for update info. When it offers a version name that differs from the
     * installed one, the task either queues a download of the package or, if the file is already
     * on disk, broadcasts an update progress intent.
     */
    public class UpdateCheckTask extends AsyncTask<Void, Void, UpdateAppBean> {
        Context context;
        private Intent intent;

        public UpdateCheckTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        protected UpdateAppBean doInBackground(Void... params) {
            try {
                return NetManager.getInstance(context).checkUpdate(null);
            } catch (HttpWorkError e) {
                LogUtils.printStackTrace(e);
            } catch (JSONException e) {
                LogUtils.printStackTrace(e);
            }
            // Returns null on a network or parse error, which onPostExecute handles by stopping
            // the service.
            return null;
        }

        @Override
        protected void onPostExecute(UpdateAppBean result) {
            super.onPostExecute(result);
            // A missing result, public bean or status means there is nothing to act on, so the
            // service stops.
            if (result == null || result.getPublicBean() == null || TextUtils.isEmpty(result.getPublicBean().getStatus())) {
                stopSelf();
                return;
            }
            // The task goes on only when the status is "0" and existNewVersion() also returns "0";
            // any other value stops the service.
            if (!"0".equals(result.getPublicBean().getStatus()) || !"0".equals(result.existNewVersion())) {
                stopSelf();
                return;
            }

            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // Appending "" turns a null versionName into the string "null", so the equals call
                // below cannot throw.
                String currentApp = packageInfo.versionName + "";

                // The service only stops when the server's version name equals the installed one.
                if (currentApp.equals(result.getUpdateVersion())) {
                    stopSelf();
                    return;
                }

                String updateURL = result.getUpdateURL();
                // This value comes from the intent that started the service and defaults to false
                // when the extra is absent.
                boolean showDownloadProgress = intent.getBooleanExtra("showDownloadProgress", false);
                Intent updateIntent = null;

                String filename = FileUtils.getFileName(updateURL);
                // The package is saved under the storage root in ".ishugui/", using the file name
                // taken from the update URL.
                String localPath = SpaceChecker.getStoragePath() + "/" + ".ishugui/" + filename;

                File localFile = new File(localPath);
                boolean isJustAdd = false;
                // A missing or zero-length file counts as not downloaded, so a download task is
                // queued. A file that has content is instead announced through the progress
                // broadcast with type 0 and notify id 102.
                if (!FileUtils.isFileExist(localPath) || localFile.length() <= 0) {
                    isJustAdd = true;
                }
                if (isJustAdd) {
                    DownloadManager.getInstance().addTask(
                            LocalPushService.this, true, updateURL, localPath,
                            new DownloadCompleteListener(this, showDownloadProgress, updateURL));
                } else {
                    updateIntent = new Intent("com.aikan.service.update.progress");
                    updateIntent.putExtra("type", 0);
                    updateIntent.putExtra("showDownloadProgress", showDownloadProgress);
                    updateIntent.putExtra("updateURL", updateURL);
                    updateIntent.putExtra("notifyId", 102);
                    sendBroadcast(updateIntent);
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }

    }

    public LocalPushService() {
    }

    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Locking on the service makes concurrent start requests pass through this block one at a
        // time. The background tasks it launches run outside the lock.
        synchronized (LocalPushService.this) {
            if (intent == null) {
                // A null intent starts no job, and the method still requests redelivery of the
                // start intent.
                return START_REDELIVER_INTENT;
            }

            // When the "type" extra is missing, it defaults to 99, which matches no case, so no
            // job runs.
            int type = intent.getIntExtra("type", 99);
            switch (type) {
                case 1:
                    LocalPushService.PushInfoTask task = new LocalPushService.PushInfoTask();
                    // On API 11 and above, the task runs on the shared thread pool so it does not
                    // wait behind other AsyncTasks; below that, plain execute() is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        task.execute();
                    }
                    break;
                case 2: {
                    String upResult = intent.getStringExtra("upResult");
                    if (!TextUtils.isEmpty(upResult)) {
                        // Results longer than 300 characters are cut to their first 290 plus
                        // "....". For example, a 500-character string is sent as 294 characters.
                        if (upResult.length() > 300) {
                            upResult = upResult.substring(0, 290) + "....";
                        }
                        // The result is uploaded with step code "201". A null or empty upResult
                        // sends nothing.
                        UpStepHelper.forceUpStep(LocalPushService.this,
                                "201", upResult,
                                new UpStepCallback(LocalPushService.this));
                    }
                }
                break;
                case 3:
                    UpdateCheckTask updateTask = new UpdateCheckTask(this, intent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        updateTask.execute();
                    }
                    break;
                case 0:
                    PushIdRegisterTask registerTask = new PushIdRegisterTask(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        registerTask.execute();
                    }
                    break;
            }
            return START_REDELIVER_INTENT;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
