package com.tormedex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.aikan.R;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;

/**
 * Ad popup: shown once its picture has loaded (AdImageListener), closed by its button or after
 * 10 s; on dismiss the next showing of the same picture waits a day (AdDismissListener).
 */
public class AdDialog extends Dialog {

    /** What one ad shows. */
    public static class AdInfo {
        private final String imageUrl;
        private final String strTitle;
        private final String desc;
        private final String url;

        public AdInfo(String imageUrl, String strTitle, String desc, String url) {
            this.imageUrl = imageUrl;
            this.strTitle = strTitle;
            this.desc = desc;
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getStrTitle() {
            return strTitle;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }

    AdInfo info;
    Activity activity;
    ImageView adSurface;
    TextView adTitle;
    TextView adDesc;
    TextView adUrl;

    public AdDialog(Activity activity, AdInfo info) {
        super(activity, R.style.dialog_normal);
        this.activity = activity;
        this.info = info;
        setContentView(R.layout.dialog_ad);
        adSurface = (ImageView) findViewById(R.id.imageview_ad);
        adTitle = (TextView) findViewById(R.id.textview_ad_title);
        adDesc = (TextView) findViewById(R.id.textview_ad_desc);
        adUrl = (TextView) findViewById(R.id.textview_ad_url);
        findViewById(R.id.button_ad_close).setOnClickListener(new AdCloseListener(this));
        setOnDismissListener(new AdDismissListener(this));
    }

    /** Loads the picture; the dialog shows when it is there. */
    public void loadAndShow() {
        ImageLoader.getInstance().loadImage(info.getImageUrl(), new DisplayImageOptions.Builder().build(), new AdImageListener(this));
    }
}
