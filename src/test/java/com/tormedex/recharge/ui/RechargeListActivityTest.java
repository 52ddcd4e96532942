package com.tormedex.recharge.ui;

import static com.tormedex.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.aikan.R;
import com.dalreren.recharge.activity.RechargeCoreActivity;
import com.dalreren.stub.RechargeServerStub;
import com.tormedex.activity.MainActivity;
import com.tormedex.net.AccountManager;
import com.tormedex.pay.Listener;
import com.tormedex.stub.BookApiServer;
import com.tormedex.util.AppPreferences;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The recharge list opened from the shelf's recharge button: the ways and amounts come from the
 * recharge server; a tapped amount recharges through the recharge SDK, whose Alipay answers unpaid
 * unless the test says paid; success and back go to the caller's listener and close the list.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeListActivityTest {

    private BookApiServer api;
    private RechargeServerStub recharge;
    private final Caller caller = new Caller();

    static class Caller extends Listener {
        Integer what;
        Map<String, String> failure;

        @Override
        public void onSuccess(int action, Map<String, String> params) {
            what = action;
        }

        @Override
        public void onFail(Map<String, String> params) {
            failure = params;
        }
    }

    @Before
    public void startServers() throws Exception {
        api = BookApiServer.start();
        api.useForApp();
        recharge = new RechargeServerStub();
        System.setProperty("aikan.service.url", recharge.serviceUrl());
        RechargeListActivity.listener = caller;
    }

    @After
    public void stopServers() {
        System.clearProperty("aikan.service.url");
        RechargeListActivity.listener = null;
        recharge.stop();
        api.stop();
    }

    private RechargeListActivity openFromTheShelf() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPreferences.getInstance(main).saveUserId("r1", AccountManager.getUserName());
        main.findViewById(R.id.button_titleRecharge).performClick();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeListActivity.class.getName(), started.getComponent().getClassName());
        RechargeListActivity list = Robolectric.buildActivity(RechargeListActivity.class, started).setup().get();
        GridView amounts = list.findViewById(R.id.gridview_recharge_money_num);
        waitFor(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 2);
        assertEquals("支付宝充值", ((TextView) list.findViewById(R.id.title_name)).getText().toString());
        assertEquals(4, list.gallery_navigation.getAdapter().getCount());
        return list;
    }

    /** Taps the first amount (Alipay, 10) and lets the SDK's recharge screen answer. */
    private void rechargeTen(RechargeListActivity list) throws Exception {
        GridView amounts = list.findViewById(R.id.gridview_recharge_money_num);
        amounts.performItemClick(null, 0, 0);
        Intent[] core = new Intent[1];
        waitFor(() -> (core[0] = Shadows.shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(RechargeCoreActivity.class.getName(), core[0].getComponent().getClassName());
        Robolectric.buildActivity(RechargeCoreActivity.class, core[0]).setup();
    }

    @Test
    public void unpaidRechargeKeepsTheListAndBackReportsToTheCaller() throws Exception {
        RechargeListActivity list = openFromTheShelf();
        rechargeTen(list);
        waitFor(() -> !list.mCustomDialog.isShowing());
        assertFalse(list.isFinishing());
        assertNull(caller.what);
        assertNull(caller.failure);
        assertEquals(0, recharge.balance("r1"));

        list.onBackPressed();
        waitFor(list::isFinishing);
        assertNotNull(caller.failure);
        assertEquals("10002", caller.failure.get("err_code"));
    }

    @Test
    public void paidRechargeReportsSuccessAndCloses() throws Exception {
        RechargeListActivity list = openFromTheShelf();
        PayTask.setNextResultStatus("9000");
        rechargeTen(list);
        waitFor(list::isFinishing);
        assertEquals(Integer.valueOf(200), caller.what);
        assertEquals(1000, recharge.balance("r1"));
    }
}
