package com.tormedex.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.BitmapCache;
import com.tormedex.util.CatelogDao;
import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.ImageScaleType;

public class BookshelfSearchItemView extends LinearLayout {

    Activity activity;
    private TextView nameView;
    private TextView positionView;
    private ImageView coverView;

    private BitmapCache coverLoader;

    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public BookshelfSearchItemView(Activity context) {
        super(context);
        this.activity = context;
        LayoutInflater.from(context).inflate(R.layout.item_bookshelfsearch, this);
        initViews();
    }

    private void initViews() {
        displayOptions = new DisplayImageOptions.Builder().c(R.drawable.aa_default_icon).d(R.drawable.aa_default_icon)
                .c(true)
                .decodingOptions(getOptions()).imageScaleType(ImageScaleType.EXACTLY).build();
        this.coverView = (ImageView) findViewById(R.id.imageview_book_icon);
        this.nameView = (TextView) findViewById(R.id.textview_book_name);
        this.positionView = (TextView) findViewById(R.id.textview_read_position);
    }

    /**
     * Only the texts are reset; the cover keeps its previous image until setData sets a new one.
     */
    public void clearTexts() {
        this.nameView.setText("");
        this.positionView.setText("");
    }

    public BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        return options;
    }

    public void setData(BookInfo bookInfo) {
        this.clearTexts();
        if (bookInfo != null) {
            // The check uses contains rather than a prefix test, and an empty URL falls into the
            // local-path branch.
            if (!TextUtils.isEmpty(bookInfo.coverurl)
                    && (bookInfo.coverurl.contains("http://") || bookInfo.coverurl.contains("https://"))) {
                imageLoader.displayImage(bookInfo.coverurl, this.coverView, this.displayOptions);
            } else {
                // The cache is created on the first local cover and reused by later setData calls
                // on this view.
                if (coverLoader == null) {
                    coverLoader = new BitmapCache(activity, R.drawable.aa_default_icon);
                }
                Bitmap bitmap = coverLoader.getBitmap(bookInfo.coverurl);
                // A recycled bitmap cannot be drawn, so both null and recycled results fall back
                // to decoding the file.
                if (bitmap == null || bitmap.isRecycled()) {
                    imageLoader.displayImage("file://" + bookInfo.coverurl, this.coverView, this.displayOptions);
                } else {
                    this.coverView.setImageBitmap(bitmap);
                }
            }

            CatelogInfo catelogInfo = CatelogDao.getCatelogInfo(activity, bookInfo.bookid, bookInfo.currentCatelogId);
            // Shows the chapter name after the fixed prefix "当前阅读到".
            this.positionView.setText("当前阅读到" + catelogInfo.catelogname);
            this.nameView.setText(bookInfo.bookname);
        }

    }

}
