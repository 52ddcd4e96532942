package com.tormedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormedex.bean.BookListByTypeResBeanInfo.BookListByTypeResBean;
import com.tormedex.view.BookstoreTopItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of a book list, one BookstoreTopItemView each; a reused row keeps its cover when the
 * new book has the same one.
 */
public class BookListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<BookListByTypeResBean> list = new ArrayList<BookListByTypeResBean>();

    public BookListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<BookListByTypeResBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BookListByTypeResBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookstoreTopItemView view = convertView instanceof BookstoreTopItemView ? (BookstoreTopItemView) convertView
                : new BookstoreTopItemView(activity);
        view.setData(list.get(position), true, (BookListByTypeResBean) view.getTag());
        view.setTag(list.get(position));
        return view;
    }
}
