/*
 * Backs the bookmark list of ReaderCatelogActivity with BookMarkView rows and a shared manage flag
 * that switches every row into delete mode. Every change goes through notifyDataSetChanged, which
 * also shows or hides the supplied empty-state TextView.
 */
package com.tormedex.activity.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormedex.util.CatelogDao;

import java.util.ArrayList;

public class BookMarkAdapter extends BaseAdapter {

    private ArrayList beanList;

    private ReaderCatelogActivity mContext;

    private TextView mTextView;

    private boolean manage;

    public BookMarkAdapter(ReaderCatelogActivity context, TextView textView) {
        this.mContext = context;
        this.mTextView = textView;
        beanList = new ArrayList();
    }

    /**
     * Appends without clearing, so repeated calls accumulate entries.
     */
    public void addItem(ArrayList bookMarks) {
        beanList.addAll(bookMarks);
        notifyDataSetChanged();
    }

    public void deleteItem(BookMark bookMark) {
        // Removes the bookmark from the list and from storage through CatelogDao, so the delete
        // persists.
        beanList.remove(bookMark);
        CatelogDao.deleteBookMark(mContext, bookMark);
        notifyDataSetChanged();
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
        BookMarkView view = null;
        // Recycled rows are reused as BookMarkView, and setData rebinds both the bookmark and the
        // manage flag each time.
        if (convertView == null) {
            view = new BookMarkView(mContext);
        } else {
            view = (BookMarkView) convertView;
        }

        view.setData(BookMarkAdapter.this, getItem(position), manage);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The empty-state text is hidden while any bookmark is listed and shown when the list is
        // empty.
        if (beanList.size() > 0) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setText("");
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Notifying rebinds every visible row, so all of them show or hide their delete icon together.
     */
    public void setManage(boolean manage) {
        this.manage = manage;
        notifyDataSetChanged();
    }

}
