/*
 * Holds the chapter entries, typed as BookMark, for the catalog list and renders each one with a
 * recycled BookCatelogView. Like BookMarkAdapter, its notifyDataSetChanged also shows or hides the
 * empty-state TextView, so every visible change should go through it.
 */
package com.tormedex.activity.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CatelogAdapter extends BaseAdapter {

    private ArrayList beanList;

    private ReaderCatelogActivity mContext;

    private TextView mTextView;

    public CatelogAdapter(ReaderCatelogActivity context, TextView textView) {
        this.mContext = context;
        this.mTextView = textView;
        beanList = new ArrayList();
    }

    public void addItem(ArrayList bookMarks, boolean isReset) {
        // isReset replaces the whole list; otherwise the new entries are appended.
        if (isReset) {
            beanList.clear();
        }
        beanList.addAll(bookMarks);
        notifyDataSetChanged();
    }

    /**
     * Changes the list without notifying, so the caller must call notifyDataSetChanged afterwards
     * or the list view and the empty state fall out of date. Adding to the top keeps order: [c5,
     * c6] plus [c3, c4] gives [c3, c4, c5, c6].
     */
    public void addItemNoNotify(ArrayList bookMarks, boolean isReset, boolean isAddToTop) {
        if (isReset) {
            beanList.clear();
        }

        if (isAddToTop) {
            beanList.addAll(0, bookMarks);
        } else {
            beanList.addAll(bookMarks);
        }
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public BookMark getItem(int position) {
        return (BookMark) beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookCatelogView view = null;
        if (convertView == null) {
            view = new BookCatelogView(mContext);
        } else {
            view = (BookCatelogView) convertView;
        }
        view.setData(getItem(position));
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (beanList.size() > 0) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText("");
            mTextView.setVisibility(View.VISIBLE);
        }
    }

}
