package com.tormedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aikan.R;
import com.tormedex.bean.RechargeListBeanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge ways strip; the selected way is drawn selected.
 */
public class RechargeNavigationAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<RechargeListBeanInfo.RechargeListBean> list = new ArrayList<RechargeListBeanInfo.RechargeListBean>();
    private int selectedPosition;

    public RechargeNavigationAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<RechargeListBeanInfo.RechargeListBean> data, boolean clear) {
        if (clear) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_recharge_navigation, parent, false);
        ((TextView) view.findViewById(R.id.textview_recharge_way)).setText(list.get(position).getName());
        view.setSelected(position == selectedPosition);
        return view;
    }
}
