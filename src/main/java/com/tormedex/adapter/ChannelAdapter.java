package com.tormedex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookstore channels of the drag grid; a drop moves a channel to its new place.
 */
public class ChannelAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> list = new ArrayList<Object>();

    public ChannelAdapter(Context context, List<?> channels) {
        this.context = context;
        list.addAll(channels);
    }

    /** Moves the channel at start to drop; the ones between shift by one. */
    public void exchange(int start, int drop) {
        if (start == drop || start < 0 || drop < 0 || start >= list.size() || drop >= list.size()) {
            return;
        }
        list.add(drop, list.remove(start));
        notifyDataSetChanged();
    }

    public List<Object> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        view.setText(String.valueOf(list.get(position)));
        return view;
    }
}
