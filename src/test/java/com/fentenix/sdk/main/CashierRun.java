package com.fentenix.sdk.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.stub.PayServer;
import com.fentenix.stub.StatsCollector;
import com.fentenix.ui.resource.ResourceLookup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * A cashier run for the tests: the stand-in payment server, the app's host activity, the SDK
 * started through FenteNix.startPay and the result the app hears.
 */
public final class CashierRun implements IPayResultCallback {
    public final PayServer server;
    /** The SDK's statistics go to the collector stand-in, never out of the machine. */
    final StatsCollector stats;
    public final Activity host;
    public Integer resultCode;
    public String resultSign;

    public CashierRun() throws Exception {
        server = PayServer.start();
        stats = StatsCollector.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static JSONObject payType(int type, String desc) throws Exception {
        return new JSONObject().put("PayType", type).put("PayTypeDesc", desc).put("Minpayfee", 100).put("MaxPayFee", 500000);
    }

    public CashierRun payTypes(JSONObject... types) {
        server.payTypes = new JSONArray();
        for (JSONObject type : types) {
            server.payTypes.put(type);
        }
        return this;
    }

    /** Starts the SDK as the app does and returns the screen it opens. */
    public Intent startPay(String cpOrder) {
        FenteNix.startPay(host, cpOrder, this);
        return nextStarted(host);
    }

    /** Signs a user in the way the SDK keeps it: the account cache holds the server's voucher. */
    public PayServer.User signIn(String name, String payPwd) {
        PayServer.User user = server.addUser(name, "p");
        user.voucher = "v-" + name;
        user.payPwd = payPwd;
        User_Schema schema = new User_Schema();
        schema.loginName = name;
        schema.voucher = user.voucher;
        schema.userID = user.id;
        AccountCacheHelper.getInstance().addOrUpdateAccount(host, schema);
        return user;
    }

    public void onPayResult(int code, String sign, String msg) {
        resultCode = code;
        resultSign = sign;
    }

    /** Runs the main looper until the activity starts another one (the SDK answers on a thread). */
    public static Intent nextStarted(Activity activity) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            pause();
        }
        throw new AssertionError("no screen started by " + activity);
    }

    /** Runs the main looper until the check holds. */
    public static void await(java.util.concurrent.Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return;
            }
            pause();
        }
        throw new AssertionError("timed out");
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(ResourceLookup.getId(activity, id))).getText().toString();
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(ResourceLookup.getId(activity, id));
    }

    public void stop() {
        server.stop();
        stats.stop();
    }
}
