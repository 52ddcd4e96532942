/*
 * Handles image-load callbacks for ActivityNoticeView. When a banner bitmap finishes loading, it
 * is scaled to the screen width, the image view's layout height is set to the scaled height, and
 * the notice view is made visible.
 */
package com.tormedex.view;

import android.graphics.Bitmap;
import android.view.View;

import com.tormedex.util.DeviceInfo;
import com.iss.imageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片侦听类
 */
class ActivityImageLoadListener extends SimpleImageLoadingListener {

    final ActivityNoticeView view;

    ActivityImageLoadListener(ActivityNoticeView view) {
        this.view = view;
    }

    @Override
    public void onLoadingComplete(String imageUri, View imageView, Bitmap bitmap) {
        // Any exception, such as a non-numeric screen width or a null bitmap, is swallowed before
        // the view is revealed, so the notice stays hidden as setData left it.
        try {
            bitmap = ActivityNoticeView.scaleBitmap
                    (bitmap, Integer.parseInt(DeviceInfo.getScreenWidth(view.context)));
            android.view.ViewGroup.LayoutParams para = view.activityImageView.getLayoutParams();
            para.height = bitmap.getHeight();
            view.activityImageView.setImageBitmap(bitmap);
            view.selfView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // 加载或缩放失败时保持隐藏
        }

    }


}
