/*
 * Renders one chapter row of the reader's catalog list and opens that chapter when tapped.
 * CatelogAdapter builds the row through the ReaderCatelogActivity constructor, which inflates the
 * layout and installs the click listener once. setData then binds a BookMark on each reuse and
 * loads the BookInfo that the click listener also reads. Row styling depends on whether the
 * chapter is the book's current one and on ReaderUtils.allowOpenDirect.
 */
package com.tormedex.activity.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.DeviceInfo;

public class BookCatelogView extends RelativeLayout {
    public BookCatelogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ReaderCatelogActivity mContext;

    BookMark mBookMark;

    BookInfo mBookInfo;

    /**
     * mContext, the child views and the click listener are set up only in this constructor.
     */
    public BookCatelogView(ReaderCatelogActivity context) {
        super(context);
        this.mContext = context;
        init();
        setListener();
    }

    private TextView textView_name;

    private TextView textview_is_free1, textview_is_VIP1;

    private void init() {
        // Inflated with the activity's skinContext, the same context setData reads its colors
        // from.
        LayoutInflater.from(mContext.skinContext).inflate(R.layout.a_item_catelog, this);
        this.textView_name = (TextView) findViewById(R.id.textView_name);
        this.textview_is_free1 = (TextView) findViewById(R.id.textview_is_free1);
        this.textview_is_VIP1 = (TextView) findViewById(R.id.textview_is_vip1);
    }

    /**
     * Hides both badges before each bind, so a recycled row never keeps the previous chapter's
     * badge.
     */
    private void initData() {
        textview_is_free1.setVisibility(GONE);
        textview_is_VIP1.setVisibility(GONE);
    }

    private void setListener() {
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looked up at click time from mBookMark, which setData must have set; a missing
                // catalog entry makes the tap do nothing.
                CatelogInfo catelogInfo = CatelogDao.getCatelogInfo(mContext, mBookMark.bookId, mBookMark.chapterId);
                if (catelogInfo != null) {
                    boolean openBook = ReaderUtils.allowOpenDirect(mBookInfo, catelogInfo);
                    // A chapter that cannot be opened directly goes to the activity's loadChapter
                    // and the catalog stays open; otherwise the reader opens at the bookmark's
                    // startPos, and the catalog finishes and slides out upward.
                    if (!openBook) {
                        mContext.loadChapter(catelogInfo);
                    } else {
                        ReaderUtils.openBook(mContext, catelogInfo, mBookMark.startPos);
                        mContext.finish();
                        mContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    }
                }
            }
        });
    }

    public void setData(BookMark bookMark) {
        mBookMark = bookMark;
        mBookInfo = CatelogDao.getBookInfo(mContext, mBookMark.bookId);
        initData();
        textView_name.setText(bookMark.showText);
        // The book's current chapter gets the checked color, bold type and 15sp; every other row
        // is normal weight at 14sp.
        if (mBookMark.chapterId.equals(mBookInfo.currentCatelogId)) {
            textView_name.setTextColor(mContext.skinContext.getResources().getColor(R.color.catelog_text_checked));
            textView_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView_name.setTextSize(15);
        } else {
            // Masking keeps only the RGB part, e.g. 0xff333333 becomes 0x333333, which is then
            // OR-ed into 0xff333333 for openable chapters or 0x80333333 for the rest.
            int color = mContext.skinContext.getResources().getColor(R.color.catelog_color_normal) & 0x00ffffff;
            CatelogInfo catelogInfo = CatelogDao.getCatelogInfo(mContext, bookMark.bookId, bookMark.chapterId);
            boolean openBook = ReaderUtils.allowOpenDirect(mBookInfo, catelogInfo);
            // chapters that cannot be opened directly are drawn half transparent
            int alphaInt;
            if (openBook) {
                alphaInt = 0xff000000;
            } else {
                alphaInt = 0x80000000;
            }
            textView_name.setTextColor(alphaInt | color);
            textView_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView_name.setTextSize(14);
        }
        // ispay "1" can show the free badge and "0" the VIP badge, depending on the channel from
        // DeviceInfo; any other value leaves both hidden by initData.
        if (!TextUtils.isEmpty(bookMark.ispay) && "1".equals(bookMark.ispay)) {
            String channel1 = DeviceInfo.getChannel(mContext);
            if (!"".equals(channel1) && !"".equals(channel1) && !"".equals(channel1)) {
                textview_is_free1.setVisibility(GONE);
            } else {
                textview_is_free1.setVisibility(VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(bookMark.ispay) && "0".equals(bookMark.ispay)) {
            String channel1 = DeviceInfo.getChannel(mContext);
            if (!"".equals(channel1) && !"".equals(channel1) && !"".equals(channel1)) {
                textview_is_VIP1.setVisibility(GONE);
            } else {
                textview_is_VIP1.setVisibility(VISIBLE);
            }
        }
    }
}
