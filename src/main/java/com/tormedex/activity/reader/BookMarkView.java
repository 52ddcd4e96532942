/*
 * Shows one bookmark row with its text, progress percent and time, plus a delete icon that is
 * visible in manage mode. The click listener is attached once in init and reads mBookMark,
 * mAdapter and manage at click time. Rebinding a recycled row through setData is therefore enough
 * to retarget its click.
 */
package com.tormedex.activity.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aikan.R;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;
import com.iss.view.common.ToastUtil;

public class BookMarkView extends LinearLayout {
    public BookMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ReaderCatelogActivity mContext;

    BookMarkAdapter mAdapter;

    BookMark mBookMark;

    private TextView textView_content, textView_rate, textView_time;

    private ImageView imageView_delete;

    boolean manage;

    /**
     * The layout is inflated before init because init looks up the child views.
     */
    public BookMarkView(ReaderCatelogActivity context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(mContext.skinContext).inflate(R.layout.a_item_mark, this);
        init();
    }

    private void setListener() {
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In manage mode a tap deletes through the adapter, which also removes the stored
                // bookmark, and then shows a short toast.
                if (manage) {
                    mAdapter.deleteItem(mBookMark);
                    ToastUtil.show(mContext, "", Toast.LENGTH_SHORT);
                } else {
                    // Otherwise the reader opens at the bookmark's startPos if its chapter is
                    // still in the catalog; the catalog activity finishes in either case.
                    CatelogInfo catelogInfo = CatelogDao.getCatelogInfo(mContext, mBookMark.bookId, mBookMark.chapterId);
                    if (catelogInfo != null) {
                        ReaderUtils.openBook(mContext, catelogInfo, mBookMark.startPos);
                    }
                    mContext.finish();
                }
            }
        });
    }

    public void init() {
        textView_content = (TextView) findViewById(R.id.textView_content);
        textView_rate = (TextView) findViewById(R.id.textView_rate);
        textView_time = (TextView) findViewById(R.id.textView_time);
        imageView_delete = (ImageView) findViewById(R.id.imageView_delete);
        setListener();
    }

    public void setData(BookMarkAdapter adapter, BookMark bookMark, boolean manage) {
        this.mAdapter = adapter;
        mBookMark = bookMark;
        textView_content.setText(mBookMark.showText);
        textView_rate.setText(mBookMark.percent);
        textView_time.setText(mBookMark.markTime);
        this.manage = manage;
        // The delete icon follows the flag on every bind, so recycled rows switch correctly.
        if (manage) {
            imageView_delete.setVisibility(VISIBLE);
        } else
            imageView_delete.setVisibility(GONE);
    }

}
