package com.fentenix.ui.activity.normalpay;

import android.view.View;
import android.widget.AdapterView;

import com.fentenix.ui.widget.ListActionWidget;

/**
 * The title menu: each label leads to its account screen.
 */
final class ActionItemClickListener implements AdapterView.OnItemClickListener {
    final PayHubActivity activity;
    final ListActionWidget widget;

    ActionItemClickListener(PayHubActivity activity, ListActionWidget widget) {
        this.activity = activity;
        this.widget = widget;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        widget.dismiss();
        String item = String.valueOf(parent.getItemAtPosition(position));
        if ("设置支付密码".equals(item)) {
            activity.setPassword();
        } else if ("修改支付密码".equals(item)) {
            activity.modifyPassword();
        } else if ("修改小额免密".equals(item)) {
            activity.modifyValues();
        } else if ("切换帐号".equals(item)) {
            activity.acount(true, false);
        } else if ("服务中心".equals(item)) {
            activity.serviceCenter();
        }
    }
}
