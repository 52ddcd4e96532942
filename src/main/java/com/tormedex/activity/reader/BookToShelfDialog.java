/*
 * Asks, for one book id, whether to keep the book on the shelf, and finishes the hosting activity
 * once the user answers. Both buttons dismiss the dialog first and then finish the activity.
 * Tapping the root layout only dismisses the dialog and leaves the activity open.
 */
package com.tormedex.activity.reader;

import android.app.Activity;
import android.view.View;

import com.aikan.R;
import com.tormedex.bean.BookInfo;
import com.tormedex.helper.ActionLogger;
import com.tormedex.util.CatelogDao;
import com.iss.app.BaseDialog;

public class BookToShelfDialog extends BaseDialog implements View.OnClickListener {
    private String mBookId;

    private Activity mContext;

    public BookToShelfDialog(Activity context, String bookId) {
        super(context, R.style.dialog_menu);
        mBookId = bookId;
        mContext = context;
        setContentView(R.layout.dialog_add_shelf_book);
        setProperty(1, 1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A new BookInfo that carries only the id is used for both the save and the delete paths.
        BookInfo info = new BookInfo();
        info.bookid = mBookId;
        if (id == R.id.button_ok) {
            dismiss();
            // Accepting sets isAddBook to 2, saves the book and logs action "3" before finishing.
            info.isAddBook = 2;
            CatelogDao.saveBook(mContext, info);
            ActionLogger.logAction(mContext, "3");
            mContext.finish();
        } else if (id == R.id.button_no) {
            dismiss();
            // Declining removes both the book record and its stored catalog.
            CatelogDao.deleteBook(mContext, info);
            CatelogDao.deleteBookCatelog(mContext, mBookId);
            mContext.finish();
        }

    }

    @Override
    protected void setListener() {
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
