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
 * The amounts of the chosen recharge way.
 */
public class RechargeMoneyAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<RechargeListBeanInfo.RechargeMoneyBean> list = new ArrayList<RechargeListBeanInfo.RechargeMoneyBean>();

    public RechargeMoneyAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<RechargeListBeanInfo.RechargeMoneyBean> data, boolean clear) {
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
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_recharge_money, parent, false);
        ((TextView) view.findViewById(R.id.textview_recharge_money)).setText(list.get(position).getName());
        return view;
    }
}
