/*
 * Shows a shelf notification as a full-width banner image with a 40-pixel close button in its
 * top-right corner. setData hides the view and, when the notification has an image URL, asks the
 * shared ImageLoader to load it; ActivityImageLoadListener then scales the bitmap to the screen
 * width and reveals the view. Both child views send clicks to onClick, which tells them apart by
 * the string tags set in initViews. A banner tap on a type "7" or "8" notice opens
 * CenterDetailActivity for a logged-in user with a network connection, and each path that hides
 * the view stores a true preference keyed by the image URL.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aikan.R;
import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.bean.ShelfNotificationBean;
import com.tormedex.util.ActivityTracker;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.DeviceInfo;
import com.tormedex.util.NetworkUtils;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.ImageScaleType;
import com.iss.view.common.ToastUtil;

import java.util.HashMap;

/**
 * 书架活动图片视图
 */
public class ActivityNoticeView extends RelativeLayout implements View.OnClickListener {

    /**
     * Always this; ActivityImageLoadListener uses it to reveal the view after a load.
     */
    ActivityNoticeView selfView;
    /**
     * Read by ActivityImageLoadListener to look up the screen width.
     */
    Context context;
    /**
     * Package-visible so the load listener can set its height and bitmap.
     */
    ImageView activityImageView;
    private ImageLoader imageLoader;
    private ImageView closeView;
    private ShelfNotificationBean.ShelfNotification shelfNotification;
    private DisplayImageOptions displayOptions;

    /**
     * initViews must run before bindClickListeners, because it creates the two image views that
     * the listeners are attached to.
     */
    public ActivityNoticeView(Context mContext) {
        super(mContext);
        this.context = mContext;
        this.initViews();
        this.initImageOptions();
        this.bindClickListeners();

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        this.selfView = this;
        activityImageView = new ImageView(context);
        // onClick compares against this tag string and "closeView", so the strings must match
        // exactly.
        activityImageView.setTag("activityImageView");
        activityImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(activityImageView, layoutParams);

        closeView = new ImageView(context);
        closeView.setTag("closeView");
        closeView.setImageResource(R.drawable.com_close_dialog_new);
        closeView.setPadding(10, 10, 10, 10);
        // These sizes, the padding and the margins are raw pixels, not dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(40, 40);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = 10;
        params.rightMargin = 10;
        this.addView(closeView, params);

    }

    /**
     * 初始化图片Options
     */
    private void initImageOptions() {
        imageLoader = ImageLoader.getInstance();
        this.displayOptions = new DisplayImageOptions.Builder().a(true).c(true)
                .decodingOptions(getOptions()).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).d(true).build();
    }

    /**
     * 绑定点击侦听器
     */
    private void bindClickListeners() {
        activityImageView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * 布局数据绑定方法
     *
     */
    public void setData(ShelfNotificationBean.ShelfNotification shelfNotification) {
        this.shelfNotification = shelfNotification;
        // The view is hidden first, and only a successful load callback shows it again. A null
        // notification or an empty image URL therefore leaves it gone.
        this.selfView.setVisibility(GONE);
        if (shelfNotification != null && !TextUtils.isEmpty(shelfNotification.getImageUrl())) {
            this.imageLoader.loadImage(shelfNotification.getImageUrl(), this.displayOptions, new ActivityImageLoadListener(ActivityNoticeView.this));
        }
    }

    /**
     * 缩放图片至指定宽度
     *
     * @param origin   bitmap
     * @param newWidth int
     * @return Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        // A single factor, newWidth / width, is applied to both axes so the aspect ratio is kept.
        // For example, 540x200 scaled to width 1080 gives a factor of 2.0 and a 1080x400 result,
        // with filtering on.
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        matrix.postScale(scaleWidth, scaleWidth);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }


    /**
     * 点击实现方法
     */
    @Override
    public void onClick(View view) {
        // Only the two tagged views are registered with this listener, so the tag is one of their
        // two strings.
        String tag = (String) view.getTag();

        if ("activityImageView".equals(tag)) {
            if (shelfNotification != null) {
                String noticeType = shelfNotification.getNoticeType();
                // Only notice types "7" and "8" respond to a banner tap; any other type leaves the
                // tap without effect.
                if (noticeType.equals("7") || noticeType.equals("8")) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        String userId = AppPreferences.getInstance(context).getUserId();
                        // An empty stored user id means not logged in. The toast is shown and the
                        // banner stays visible.
                        if (TextUtils.isEmpty(userId)) {
                            ToastUtil.show(context, "您还没登录，请先登录", 1);
                        } else {
                            selfView.setVisibility(GONE);
                            //设置当前被点过
                            AppPreferences.getInstance(context).putBoolean(shelfNotification.getImageUrl(), true);

                            // The detail screen receives windowType "1", an empty title, the
                            // notice URL, and a HashMap of phone number and strId.
                            Intent intent = new Intent(context, CenterDetailActivity.class);
                            intent.putExtra("windowType", "1");
                            intent.putExtra("notiTitle", "");
                            intent.putExtra("url", shelfNotification.getUrl());
                            HashMap<String, String> priMap = new HashMap<>();
                            priMap.put("phoneNum", DeviceInfo.getPhoneNumber(context));
                            priMap.put("strId", shelfNotification.getStrId());
                            intent.putExtra("priMap", priMap);
                            context.startActivity(intent);
                            //统计  活动 c101
                            ActivityTracker.onEvent(context, "c101");
                        }
                    } else {
                        ToastUtil.show(context, "网络连接错误，请检查网络..", 1);
                    }

                }
            }

        } else if ("closeView".equals(tag)) {
            // The close button hides the view even when no notification is set. The seen-flag is
            // written only when there is one to key by its image URL.
            selfView.setVisibility(GONE);
            if (shelfNotification != null) {
                //设置当前被点过
                AppPreferences.getInstance(context).putBoolean(shelfNotification.getImageUrl(), true);
            }
        }
    }
}
