package com.tormedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.view.RankHotItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot rankings grid under the ranking list.
 */
public class RankTopGridAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<RankTopResBeanInfo.RankHotBeanInfo> list = new ArrayList<RankTopResBeanInfo.RankHotBeanInfo>();

    public RankTopGridAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<RankTopResBeanInfo.RankHotBeanInfo> data, boolean clear) {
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
    public RankTopResBeanInfo.RankHotBeanInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankHotItemView view = convertView instanceof RankHotItemView ? (RankHotItemView) convertView : new RankHotItemView(activity);
        view.setData(list.get(position));
        return view;
    }
}
