package com.dalreren.recharge.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import android.telephony.SmsManager;

import com.alipay.sdk.app.PayTask;
import com.dalreren.recharge.activity.RechargeCoreActivity;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.stub.RechargeServerStub;
import com.dalreren.stub.SmsPaySdkStub;
import com.tormedex.Waits;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.RechargeObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The recharge SDK's jobs from its entry, as the app calls it (UtilRecharge.execute with the
 * app's RechargeObserver), against the recharge server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRechargeTest {
    private RechargeServerStub server;

    @Before
    public void setUp() throws Exception {
        server = new RechargeServerStub();
        Shadows.shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HashMap params(String userId) {
        HashMap p = new HashMap();
        p.put("serviceUrl", server.serviceUrl());
        p.put(RechargeMsgResult.USER_ID, userId);
        p.put("desc_from", "test-" + userId + System.nanoTime());
        return p;
    }

    /** Records the first result the app's listener gets, and how many it gets. */
    static class Result extends Listener {
        Integer what;
        boolean failed;
        Map<String, String> map;
        int results;

        @Override
        public void onSuccess(int action, Map<String, String> params) {
            results++;
            if (what == null && !failed) {
                what = action;
                map = params;
            }
        }

        @Override
        public void onFail(Map<String, String> params) {
            results++;
            if (what == null && !failed) {
                failed = true;
                map = params;
            }
        }
    }

    private static void await(Result r) throws InterruptedException {
        for (int i = 0; i < 400 && r.map == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNotNull("no result", r.map);
    }

    @Test
    public void rechargeListComesFromTheServer() throws Exception {
        Context ctx = Robolectric.setupActivity(Activity.class);
        Result r = new Result();
        UtilRecharge.getDefault().execute(ctx, params("u1"), RechargeAction.GET_RECHARGE_LIST.ordinal(),
                new RechargeObserver(ctx, r, RechargeAction.GET_RECHARGE_LIST));
        await(r);
        assertEquals(Integer.valueOf(200), r.what);
        JSONObject list = new JSONObject(r.map.get("recharge_list_json"));
        assertEquals("ALIPAY_MOBILE_PAY", list.getJSONObject("pri").getJSONArray("list").getJSONObject(0).getString("type"));
    }

    private Result pay(HashMap p) throws Exception {
        Context ctx = Robolectric.setupActivity(Activity.class);
        p.put("bookId", "b1");
        p.put("chapterId", "c1");
        Result r = new Result();
        UtilRecharge.getDefault().execute(ctx, p, RechargeAction.PAY.ordinal(), new RechargeObserver(ctx, r, RechargeAction.PAY));
        await(r);
        return r;
    }

    @Test
    public void purchaseWithoutBalanceIsRefused() throws Exception {
        HashMap p = params("u2");
        p.put("order_direct", "true");
        p.put("afterNum", "1");
        Result r = pay(p);
        assertTrue(r.failed);
        assertEquals("余额不足", r.map.get("errdes"));
        assertEquals("1", r.map.get("clear_book_order"));
    }

    /** The check before a purchase: 201 sends the reader to recharge, 202 offers the lots to buy. */
    @Test
    public void purchaseCheckAsksForARechargeUntilTheBalanceCoversALot() throws Exception {
        HashMap p = params("u9");
        p.put("order_state", "1");
        Result shortOf = pay(p);
        assertEquals(Integer.valueOf(201), shortOf.what);
        assertEquals("2", shortOf.map.get("recharge_source_from"));

        PayTask.setNextResultStatus("9000");
        alipayRecharge("u9");
        HashMap again = params("u9");
        again.put("order_state", "1");
        Result lots = pay(again);
        assertEquals(Integer.valueOf(202), lots.what);
        assertTrue(lots.map.get("recharge_list_json").contains("购买本章"));
        assertEquals(1000, server.balance("u9"));
    }

    /** Asks for a recharge by way and amount; the SDK's pay screen is up when this returns. */
    private RechargeCoreActivity recharge(String userId, String way, String moneyId, Result r) throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        HashMap p = params(userId);
        p.put(RechargeMsgResult.RECHARGE_WAY, way);
        p.put(RechargeMsgResult.RECHARGE_MONEY_ID, moneyId);
        UtilRecharge.getDefault().execute(caller, p, RechargeAction.RECHARGE.ordinal(),
                new RechargeObserver(caller, r, RechargeAction.RECHARGE));
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            started = Shadows.shadowOf(caller).getNextStartedActivity();
        }
        assertNotNull("RechargeCoreActivity not started", started);
        assertEquals(RechargeCoreActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RechargeCoreActivity.class, started).setup().get();
    }

    private Result alipayRecharge(String userId) throws Exception {
        Result r = new Result();
        recharge(userId, "ALIPAY_MOBILE_PAY", "ALIPAY_MOBILE_PAY_10", r);
        await(r);
        return r;
    }

    @Test
    public void alipayRechargeStaysUnpaidUnlessPaid() throws Exception {
        Result unpaid = alipayRecharge("u3");
        assertTrue(unpaid.failed);
        assertEquals(0, server.balance("u3"));

        PayTask.setNextResultStatus("9000");
        Result paid = alipayRecharge("u4");
        assertEquals(Integer.valueOf(200), paid.what);
        assertEquals(1000, server.balance("u4"));
        assertEquals("1000", paid.map.get("remain_sum"));
    }

    @Test
    public void rechargeWithoutAWayFails() throws Exception {
        Result r = new Result();
        RechargeCoreActivity core = recharge("u10", "", "ALIPAY_MOBILE_PAY_10", r);
        await(r);
        assertTrue(r.failed);
        assertTrue(core.isFinishing());
    }

    @Test
    public void unionWapSmsPayWithTheTextedCodeIsCreditedOnce() throws Exception {
        Context ctx = Robolectric.setupActivity(Activity.class);
        System.setProperty("dalreren.sms.confirm.url", server.smsConfirmUrl());
        try {
            HashMap p = params("u5");
            p.put(RechargeMsgResult.RECHARGE_MONEY_ID, "SMS_5");
            Result order = new Result();
            UtilRecharge.getDefault().execute(ctx, p, RechargeAction.MAKE_ORDER_REQUEST.ordinal(),
                    new RechargeObserver(ctx, order, RechargeAction.MAKE_ORDER_REQUEST));
            await(order);
            String orderJson = order.map.get("recharge_list_json");
            String orderNum = new JSONObject(orderJson).getJSONObject("pri").getString("orderNum");

            HashMap pay = params("u5");
            pay.put(RechargeMsgResult.RECHARGE_WAY, "SMS_UNICOM_WAP");
            pay.put("recharge_list_json", orderJson);
            pay.put("sms_recharge_vericode", server.smsCode(orderNum));
            pay.put("recharge_source_from", "2");
            Result paid = new Result();
            UtilRecharge.getDefault().execute(ctx, pay, RechargeAction.SMS_UNION_WAP_PAY.ordinal(),
                    new RechargeObserver(ctx, paid, RechargeAction.SMS_UNION_WAP_PAY));
            for (int i = 0; i < 600 && paid.map == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertEquals(Integer.valueOf(200), paid.what);
            assertEquals(1, paid.results);
            assertEquals(500, server.balance("u5"));
        } finally {
            System.clearProperty("dalreren.sms.confirm.url");
        }
    }

    @Test
    public void smsRechargeIsCreditedOnceTheTextIsSent() throws Exception {
        Result r = new Result();
        RechargeCoreActivity core = recharge("u6", "SMS", "SMS_2", r);
        ShadowSmsManager.TextSmsParams sms = null;
        for (int i = 0; i < 400 && sms == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        }
        assertNotNull("no text sent", sms);
        assertEquals("10690000", sms.getDestinationAddress());
        // The radio reports the text sent.
        sms.getSentIntent().send(core, Activity.RESULT_OK, null);
        await(r);
        assertEquals(Integer.valueOf(203), r.what);
        assertEquals("1", r.map.get("order_notify_result"));
        assertEquals(200, server.balance("u6"));
    }

    @Test
    public void smsSdkRechargeLeftUnpaidFailsAndOneMarkedPaidIsCredited() throws Exception {
        Result r = new Result();
        recharge("u7", "SMS_SDK_EPAY", "SMS_SDK_EPAY_5", r);
        await(r);
        assertTrue(r.failed);
        assertEquals("2", r.map.get("order_notify_result"));
        assertEquals("充值未完成", r.map.get("errdes"));
        assertEquals(0, server.balance("u7"));

        SmsPaySdkStub.setNextPaid();
        Result paid = new Result();
        recharge("u7", "SMS_SDK_EPAY", "SMS_SDK_EPAY_5", paid);
        await(paid);
        assertEquals(Integer.valueOf(203), paid.what);
        assertEquals("1", paid.map.get("order_notify_result"));
        assertEquals(500, server.balance("u7"));
    }

    @Test
    public void anUnknownRechargeWayFails() throws Exception {
        Result r = new Result();
        recharge("u10", "UNIONPAY", "UNIONPAY_10", r);
        await(r);
        assertTrue(r.failed);
    }

    private static AlertDialog awaitDialog(AlertDialog after) throws InterruptedException {
        Waits.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != after);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no dialog", dialog != null && dialog != after && dialog.isShowing());
        return dialog;
    }

    @Test
    public void failedOrderOffersRetryAndCancelReportsTheFailure() throws Exception {
        Result r = new Result();
        recharge("u8", "ALIPAY_MOBILE_PAY", "ALIPAY", r);
        AlertDialog first = awaitDialog(null);
        assertEquals("订单请求失败，是否重试？", Shadows.shadowOf(first).getMessage().toString());
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog second = awaitDialog(first);
        assertEquals(Integer.valueOf(2), server.calls.get("192"));
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(r);
        assertTrue(r.failed);
        assertEquals("下订单失败", r.map.get("errdes"));
    }
}
