/*
 * Builds and posts status-bar notifications for download progress, app updates and pushed messages
 * through one cached NotificationManager. getInstance must be called with a Context before any
 * show method, since every method posts through the manager it fetches. Progress notifications
 * reuse one static Notification that later calls only update. Update and push notifications are
 * built fresh each time. A push's message type chooses both the screen it opens and the
 * notification slot it occupies.
 */
package com.tormedex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.aikan.R;
import com.tormedex.activity.BookDetailActivity;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.HandlePushActivity;
import com.tormedex.activity.LogoActivity;
import com.tormedex.activity.SpecialTopicActivity;

/**
 * 控制push
 */
public class NotificationHelper {

    private static NotificationManager notificationManager = null;

    public static NotificationManager getNotificationManager() {
        return notificationManager;
    }

    private static NotificationHelper instance = null;
    private static Notification notification = null;

    /**
     * The manager comes from the first context passed and is kept for the life of the process.
     */
    public final static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    /**
     * Only the first call builds the notification, so iconId matters only then; later calls change
     * just the text and bar. For title Book and precent 45 the text reads Book 45% and the bar is
     * drawn at 45 of 100.
     */
    public void showProgressNotification(Context context, int iconId, String contentTitle, int id_notify,
                                         int precent/** 百分比 */
    ) {
        if (notification == null) {
            notification = new Notification();

            // 先设置Notification中RemoteViews使用的布局文件的获取使用getPackageName()，而不是this
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notice_view);

            // 还是关联xml文件内容在Notification中
            notification.contentView = views;

            if (iconId != 0) {
                notification.icon = iconId;
            }
            notification.when = System.currentTimeMillis();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // 空Intent，点击通知时不打开任何界面
            Intent downLoadIntent = new Intent();

            PendingIntent contentItent = PendingIntent.getActivity(context.getApplicationContext(), 0, downLoadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notification.contentIntent = contentItent;
        }
        notification.contentView.setTextViewText(R.id.notice_view_text, contentTitle + " " + precent + "%");
        notification.contentView.setProgressBar(R.id.notice_view_progress, 100, precent, false);

        // The same object is posted under whatever id is passed, so a call with a new id shows a
        // second notification with this shared content.
        notificationManager.notify(id_notify, notification);
    }

    public void showUpdateNotification(Context context, String title, String messageinfo, int id_notify, String updateUrl,
                                       boolean showDownloadProgress) {
        // messageinfo, not title, goes into the notiTitle extra for the opened screen.
        Intent i = new Intent(context, HandlePushActivity.class);

        i.putExtra("notiTitle", messageinfo);
        i.putExtra("updateUrl", updateUrl);
        i.putExtra("showDownloadProgress", showDownloadProgress);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Notification notification = new Notification();

        long when = System.currentTimeMillis();

        notification.icon = R.drawable.push;
        notification.when = when;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notification.setLatestEventInfo(context, title, messageinfo, contentIntent);

        notificationManager.notify(id_notify, notification);
    }

    public void showPushNotification(Context context, String bookId, String title, String messageInfo, String url, int messageType,
                                     int notificationDefault) {
        Notification notification = new Notification();

        long when = System.currentTimeMillis();
        notification.icon = R.drawable.push;
        notification.when = when;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent i = null;

        // 0 adds no sound or vibration, 1 vibrates, 2 plays sound, 3 does both, and any other
        // value plays sound.
        switch (notificationDefault) {
            case 1:
                notification.defaults = Notification.DEFAULT_VIBRATE;
                break;

            case 2:
                notification.defaults = Notification.DEFAULT_SOUND;
                break;

            case 3:
                notification.defaults = Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_SOUND;
                break;

            case 0:
                break;

            default:
                notification.defaults = Notification.DEFAULT_SOUND;
                break;
        }

        // Picks the screen opened on tap; case 3 passes bookId as the topic id, and unknown types
        // open LogoActivity with fixed text replacing title and messageInfo.
        switch (messageType) {
            case 1:
                i = new Intent(context, BookDetailActivity.class);
                i.putExtra("bookId", bookId);
                break;

            case 2:
                i = new Intent(context, CenterDetailActivity.class);
                i.putExtra("url", url);
                i.putExtra("notiTitle", title);
                break;

            case 3:// 精选专题推荐
                i = new Intent(context, SpecialTopicActivity.class);
                i.putExtra("id", bookId);
                i.putExtra("title", "精选专题推荐");
                break;
            case 4:
                i = new Intent(context, LogoActivity.class);
                break;
            default:
                i = new Intent(context, LogoActivity.class);
                title = "备好免费、限免、特价好书等你来！";
                messageInfo = "快来看看我吧，好想你哦！";
                break;
        }

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // 用于通知栏顶部消息
        notification.tickerText = messageInfo;

        // messageType is both this request code and the notification id below, so a new push of
        // the same type replaces the previous one, and FLAG_UPDATE_CURRENT gives the earlier
        // PendingIntent the new extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, messageType, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 用于详细信息(消息标题+消息展示信息)
        notification.setLatestEventInfo(context, title, messageInfo, contentIntent);

        notificationManager.notify(messageType, notification);
    }
}
