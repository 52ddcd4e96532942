package com.fentenix.pay.channel.weixinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fentenix.sdk.main.CashierRun;
import com.fentenix.stub.PayServer;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: WeChat H5 pay from the hub. */
@RunWith(RobolectricTestRunner.class)
public class WeixinPayTest {
    CashierRun run;
    PayHubActivity hub;

    @Before
    public void setUp() throws Exception {
        run = new CashierRun().payTypes(CashierRun.payType(403, "微信支付"));
        hub = Robolectric.buildActivity(PayHubActivity.class, run.startPay("waresname=VIP&price=600")).setup().get();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    WeixinWapPayActivity payWithWeixin() {
        ListView list = (ListView) ((LinearLayout) ((LinearLayout) CashierRun.view(hub, "ll_pay_list")).getChildAt(0)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(WeixinWapPayActivity.class, CashierRun.nextStarted(hub)).setup().get();
    }

    @Test
    public void withoutWeixinTheUpdateDialogEndsInAFailure() throws Exception {
        WeixinWapPayActivity wap = payWithWeixin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceLookup.getId(wap, "b_positive_button")).performClick();
        assertTrue(wap.isFinishing());
        CashierRun.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(run.server.getOrders().isEmpty());
        assertNull(run.resultCode);
    }

    @Test
    public void theServersPayPageIsOpenedAndAPaidOrderReportsSuccess() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(hub.getPackageManager()).installPackage(weixin);
        final WeixinWapPayActivity wap = payWithWeixin();
        CashierRun.await(() -> shadowOf(wap).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(wap).getNextStartedActivityForResult().intent;
        PayServer.Order order = run.server.getOrders().get(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(run.server.getUrl() + "/wap?order=" + order.orderId, page.getDataString());

        run.server.markPaid(order.orderId);
        shadowOf(wap).receiveResult(page, Activity.RESULT_CANCELED, null);
        CashierRun.await(() -> run.resultCode != null);
        assertEquals(Integer.valueOf(0), run.resultCode);
        assertEquals("paid:" + order.orderId, run.resultSign);
    }
}
