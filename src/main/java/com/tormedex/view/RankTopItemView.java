/*
 * Shows one ranking entry: an icon, the ranking name and up to three recommended book names in
 * title marks. For an http address, a File derived from it is checked on disk. If that file exists
 * it is looked up in a lazily created BitmapCache, with imageLoader.a and a file URI as the
 * fallback; otherwise the address itself goes to imageLoader.a. A non-http value is used as a
 * BitmapCache key, with the default icon on a miss, and the last row hides its divider.
 */
package com.tormedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.util.BitmapCache;
import com.iss.c.b.c_2;
import com.iss.c.b.d_2;

import java.io.File;
import java.util.List;

public class RankTopItemView extends RelativeLayout {

    public Context context;

    private ImageView iconView;
    private TextView rankNameView;
    private TextView bookName1View;
    private TextView bookName2View;
    private TextView bookName3View;
    private View dividerView;


    private d_2 imageLoader;
    private c_2 displayOptions;
    /**
     * Created on first use by setData and kept for later binds of this view.
     */
    private BitmapCache localBitmapLoader;

    public RankTopItemView(Context c) {
        super(c);
        this.context = c;

        LayoutInflater.from(context).inflate(R.layout.item_bookstoretop_item, this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        imageLoader = d_2.a();

        displayOptions = new c_2.a_2()
                .c(R.drawable.aa_store_top_default_icon)
                .b(R.drawable.aa_store_top_default_icon)
                .d(R.drawable.aa_store_top_default_icon)
                .a(true).c(true).a(com.iss.c.b.a.d_2.EXACTLY)
                .a(Bitmap.Config.RGB_565)
                .d(true).a(getOptions())
                .c();

        iconView = (ImageView) findViewById(R.id.imageview_rank_icon);
        rankNameView = (TextView) findViewById(R.id.textview_rank_top_name);
        bookName1View = (TextView) findViewById(R.id.textview_recommend_bookname1);
        bookName2View = (TextView) findViewById(R.id.textview_recommend_bookname2);
        bookName3View = (TextView) findViewById(R.id.textview_recommend_bookname3);

        dividerView = findViewById(R.id.imageview_divider_new);
    }

    /**
     * 重置数据
     */
    public void resetViews() {
        rankNameView.setText("");
        bookName1View.setText("");
        bookName2View.setText("");
        bookName3View.setText("");

        dividerView.setVisibility(View.VISIBLE);
    }


    /**
     * 设置数据
     *
     * @param bean
     * @param isLastPos
     */
    public void setData(RankTopResBeanInfo.RankTopDetail bean, boolean isLastPos) {
        resetViews();
        // resetViews makes the divider visible, so only the last position sets it invisible
        // afterwards, keeping its space in the layout.
        if (isLastPos) {
            dividerView.setVisibility(View.INVISIBLE);
        }
        if (bean != null) {
            // An empty icon value leaves iconView as it was, since resetViews does not touch the
            // image.
            if (!TextUtils.isEmpty(bean.getImgIcon())) {
                // Any value that contains http, not only one that starts with it, takes the
                // network path.
                if (bean.getImgIcon().contains("http")) {
                    // The File is looked up from the URL and imageLoader.b(); a null or missing
                    // file skips the local cache.
                    final File imageFile = com.iss.c.c.a_2.a(bean.getImgIcon(),
                            imageLoader.b());
                    if (imageFile != null && imageFile.exists()) {
                        if (localBitmapLoader == null) {
                            localBitmapLoader = new BitmapCache(context, R.drawable.aa_store_top_default_icon);
                        }
                        String uri = "file://" + imageFile;
                        Bitmap bitmap = localBitmapLoader.getBitmap(imageFile
                                + "");

                        // A recycled bitmap cannot be drawn, so it is handled like a cache miss
                        // and the file URI is loaded instead.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            iconView.setImageBitmap(bitmap);
                        } else {
                            imageLoader.a(uri, iconView,
                                    displayOptions);
                        }
                    } else {
                        imageLoader.a(
                                bean.getImgIcon(), iconView, displayOptions);
                    }

                } else {
                    if (localBitmapLoader == null) {
                        localBitmapLoader = new BitmapCache(context, R.drawable.aa_store_top_default_icon);
                    }
                    Bitmap bitmap = localBitmapLoader.getBitmap(bean.getImgIcon());
                    // A local key has no fallback. On a miss, iconView shows the default icon.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        iconView.setImageBitmap(bitmap);
                    } else {
                        iconView.setImageResource(R.drawable.aa_store_top_default_icon);
                    }
                }
            }

            if (!TextUtils.isEmpty(bean.getRankName())) {
                rankNameView.setText(bean.getRankName() + "");
            }

            // Book names fill the three text views in order: a list of two leaves the third view
            // empty, and a null entry leaves its slot empty.
            if (bean.getRecommendList() != null && bean.getRecommendList().size() > 0) {
                // 设置书籍推荐名称
                List<RankTopResBeanInfo.RecommendBookBean> list = bean.getRecommendList();
                if (list != null) {
                    int size = list.size();
                    if (size > 0) {
                        if (list.get(0) != null) {
                            // The name is wrapped in 《 》 title marks, so a name X shows as 《X》.
                            bookName1View.setText("《" + list.get(0).getBookName() + "》");
                        }
                    }

                    if (size > 1) {
                        if (list.get(1) != null) {
                            bookName2View.setText("《" + list.get(1).getBookName() + "》");
                        }

                    }

                    if (size > 2) {
                        if (list.get(2) != null) {
                            bookName3View.setText("《" + list.get(2).getBookName() + "》");
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets options.
     *
     * @return the options
     */
    public BitmapFactory.Options getOptions() {

        // Asks for RGB_565 pixels and purgeable, shareable input. A new Options object is built on
        // each call and passed into displayOptions in initViews.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        return options;
    }
}
