package com.tormedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.view.RankTopMainItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking tab's groups, one RankTopMainItemView each.
 */
public class BookstoreRankTopMainAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<RankTopResBeanInfo.RankBeanInfo> list = new ArrayList<RankTopResBeanInfo.RankBeanInfo>();

    public BookstoreRankTopMainAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Adds the groups, replacing the old ones when clear is true. */
    public void setData(List<RankTopResBeanInfo.RankBeanInfo> data, boolean clear) {
        if (clear) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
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
        RankTopMainItemView view = convertView instanceof RankTopMainItemView ? (RankTopMainItemView) convertView : new RankTopMainItemView(activity);
        view.setData(list.get(position));
        return view;
    }
}
