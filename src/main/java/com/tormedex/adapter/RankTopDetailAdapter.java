package com.tormedex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormedex.bean.RankTopResBeanInfo;
import com.tormedex.view.RankTopItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rankings of one group; the last row is drawn without its divider.
 */
public class RankTopDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<RankTopResBeanInfo.RankTopDetail> list = new ArrayList<RankTopResBeanInfo.RankTopDetail>();

    public RankTopDetailAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RankTopResBeanInfo.RankTopDetail> data, boolean clear) {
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
    public RankTopResBeanInfo.RankTopDetail getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankTopItemView view = convertView instanceof RankTopItemView ? (RankTopItemView) convertView : new RankTopItemView(context);
        view.setData(list.get(position), position == list.size() - 1);
        return view;
    }
}
