package com.fentenix.ui.activity.normalpay;

import android.view.View;
import android.widget.AdapterView;

import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.sdk.main.SDKMain;

import java.util.List;

/**
 * The hub's pay types, drawn as the charge types are; a tap remembers the type and pays with it.
 */
public class PayTypeListView extends ChargeTypeListView {
    final PayHubActivity activity;
    final boolean hasLastPayType;
    final int lastPayType;

    public PayTypeListView(PayHubActivity activity, List payTypes, boolean hasLastPayType, int lastPayType) {
        super(activity, payTypes);
        this.activity = activity;
        this.hasLastPayType = hasLastPayType;
        this.lastPayType = lastPayType;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Paytype_Schema pt = (Paytype_Schema) payTypes.get(position);
        new PreferencesHelper(activity).put("last_pety_type_key", pt.PayType);
        SDKMain.getInstance().startPay(SDKMain.getInstance().bulidBindCardInfo(pt), activity);
    }
}
