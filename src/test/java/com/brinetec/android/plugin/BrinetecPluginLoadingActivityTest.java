package com.brinetec.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.brinetec.stub.PluginServerStub;
import com.dalreren.recharge.activity.RechargeCoreActivity;
import com.dalreren.recharge.api.UtilRecharge;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.stub.RechargeServerStub;
import com.tormedex.pay.Listener;
import com.tormedex.recharge.RechargeObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card recharge through the pay plug-in: the app's recharge call, the plug-in loading its keys and
 * page from the plug-in server stand-in, the page handing the order's result back through the
 * mybridge interface, and the recharge server notified.
 */
@RunWith(RobolectricTestRunner.class)
public class BrinetecPluginLoadingActivityTest {
    private RechargeServerStub rechargeServer;
    private PluginServerStub pluginServer;

    @Before
    public void setUp() throws Exception {
        rechargeServer = new RechargeServerStub();
        pluginServer = new PluginServerStub();
        System.setProperty("brinetec.plugin.url", pluginServer.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("brinetec.plugin.url");
        pluginServer.stop();
        rechargeServer.stop();
    }

    static class Result extends Listener {
        Integer what;
        boolean failed;

        @Override
        public void onSuccess(int action, Map<String, String> params) {
            what = action;
        }

        @Override
        public void onFail(Map<String, String> params) {
            failed = true;
        }
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no activity started by " + activity);
    }

    /** The app asks for a card recharge; returns the plug-in with its pay page loaded. */
    private ActivityController<BrinetecPluginLoadingActivity> openPlugin(String userId, Result result) throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        HashMap p = new HashMap();
        p.put("serviceUrl", rechargeServer.serviceUrl());
        p.put(RechargeMsgResult.USER_ID, userId);
        p.put(RechargeMsgResult.RECHARGE_WAY, "BRINETEC");
        p.put(RechargeMsgResult.RECHARGE_MONEY_ID, "BRINETEC_20");
        UtilRecharge.getDefault().execute(caller, p, RechargeAction.RECHARGE.ordinal(),
                new RechargeObserver(caller, result, RechargeAction.RECHARGE));
        RechargeCoreActivity core = Robolectric.buildActivity(RechargeCoreActivity.class, awaitStarted(caller)).setup().get();
        Intent pluginIntent = awaitStarted(core);
        assertEquals(BrinetecPluginLoadingActivity.class.getName(), pluginIntent.getComponent().getClassName());
        ActivityController<BrinetecPluginLoadingActivity> controller = Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, pluginIntent).setup();
        awaitPage(controller.get());
        return controller;
    }

    private static ShadowWebView awaitPage(BrinetecPluginLoadingActivity plugin) throws InterruptedException {
        ShadowWebView web = Shadows.shadowOf((WebView) plugin.webView);
        for (int i = 0; i < 400 && web.getLastLoadDataWithBaseURL() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNotNull("pay page not loaded", web.getLastLoadDataWithBaseURL());
        return web;
    }

    private Result cardRecharge(String userId, boolean payOnPage) throws Exception {
        Result result = new Result();
        BrinetecPluginLoadingActivity plugin = openPlugin(userId, result).get();
        ShadowWebView web = awaitPage(plugin);
        Matcher m = Pattern.compile("var payResult=(\\{.*?\\});").matcher(web.getLastLoadDataWithBaseURL().data);
        assertTrue(m.find());
        String payResult = m.group(1);
        if (payOnPage) {
            pluginServer.markPaid(new JSONObject(payResult).getString("MerchOrderId"));
            // The page's "pay again" button: mybridge.syn('repay') reloads the page.
            Object bridge = web.getJavascriptInterface("mybridge");
            bridge.getClass().getMethod("syn", String.class).invoke(bridge, "repay");
            for (int i = 0; i < 400 && !web.getLastLoadDataWithBaseURL().data.contains("\"Status\":\"02\""); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            m = Pattern.compile("var payResult=(\\{.*?\\});").matcher(web.getLastLoadDataWithBaseURL().data);
            assertTrue(m.find());
            payResult = m.group(1);
        }
        // What the page's finish() does: mybridge.syn('notifyPayResult', JSON.stringify(payResult))
        Object bridge = web.getJavascriptInterface("mybridge");
        Method syn = bridge.getClass().getMethod("syn", String.class, String.class);
        syn.invoke(bridge, "notifyPayResult", payResult);
        assertTrue(plugin.isFinishing());
        for (int i = 0; i < 400 && result.what == null && !result.failed; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return result;
    }

    @Test
    public void cardRechargeStaysUnpaidUntilPaidOnThePage() throws Exception {
        Result unpaid = cardRecharge("card1", false);
        assertTrue(unpaid.failed);
        assertEquals(0, rechargeServer.balance("card1"));

        Result paid = cardRecharge("card2", true);
        assertEquals(Integer.valueOf(200), paid.what);
        assertEquals(2000, rechargeServer.balance("card2"));
    }

    @Test
    public void missingPayRequestGivesTheAlertAndExits() {
        Intent intent = new Intent().putExtra("Broadcast", "com.merchant.demo.broadcast").putExtra("Environment", "00");
        BrinetecPluginLoadingActivity plugin = Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, intent).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未提交参数upPay.Req！", Shadows.shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(plugin.isFinishing());
    }

    @Test
    public void pluginRestoredAfterTheSystemClosedItQueriesTheOrderAgain() throws Exception {
        ActivityController<BrinetecPluginLoadingActivity> controller = openPlugin("card3", new Result());
        String page = awaitPage(controller.get()).getLastLoadDataWithBaseURL().data;
        Matcher m = Pattern.compile("\"MerchOrderId\":\"(\\w+)\"").matcher(page);
        assertTrue(m.find());
        pluginServer.markPaid(m.group(1));
        controller.recreate();
        String restored = awaitPage(controller.get()).getLastLoadDataWithBaseURL().data;
        assertTrue(restored.contains("\"MerchOrderId\":\"" + m.group(1) + "\",\"Status\":\"02\""));
    }
}
