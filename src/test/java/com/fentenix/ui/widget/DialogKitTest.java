package com.fentenix.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.fentenix.sdk.main.CashierRun;
import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.fentenix.ui.resource.ResourceLookup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the widget kit as the hub uses it: the ad image, the dialog buttons. */
@RunWith(RobolectricTestRunner.class)
public class DialogKitTest {
    CashierRun run;
    ActivityController<PayHubActivity> controller;
    PayHubActivity hub;
    int clicked;

    @Before
    public void setUp() throws Exception {
        run = new CashierRun().payTypes(CashierRun.payType(4, "银联支付"));
        run.server.ad = new JSONObject().put("ImgUrl", run.server.getUrl() + "/ad.png");
        controller = Robolectric.buildActivity(PayHubActivity.class, run.startPay("waresname=VIP&price=600")).setup();
        hub = controller.get();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void theAdIsLoadedAndMustBeClosedBeforeBack() throws Exception {
        final RemoteImageView ad = (RemoteImageView) CashierRun.view(hub, "remoteImageView");
        CashierRun.await(() -> ad.getDrawable() != null);
        View adLayout = CashierRun.view(hub, "remoteImageView_layout");
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        controller.pause().resume();
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        hub.onBackPressed();
        assertEquals(null, ShadowDialog.getLatestDialog());
        CashierRun.view(hub, "remoteImageView_close").performClick();
        hub.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aButtonReportsItsWhichAndLeavesTheDialogOpen() {
        Dialog dialog = new CommonDialog.Builder(hub).setTitle("提示").setMessage("m")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        clicked = which;
                    }
                }).show();
        dialog.findViewById(ResourceLookup.getId(hub, "b_positive_button")).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theAgreementDialogTogglesItsCheckBox() {
        ProtoalDialog dialog = new ProtoalDialog.Builder(hub).setTitle("用户协议").setMessage("协议内容")
                .setCheckMesssageTips("我已阅读并同意").setPositiveButton("同意", null).show();
        android.widget.CheckedTextView check = (android.widget.CheckedTextView) dialog.findViewById(
                ResourceLookup.getId(hub, "ctv_checkbox"));
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        assertTrue(check.isChecked());
    }
}
