/*
 * Reads the recharge parameters from the launching intent, picks a payment path from the recharge
 * way and starts it. Way 1 pays inline with an SdkPayListener, while ways 2, 6 or 7, 8 and 9 each
 * run a worker thread. Every listener posts codes to mHandler, a RechargeHandler that builds the
 * result, forwards it to the static observer and, for codes 0, 1 and 2, finishes the activity.
 * Type-20 errors and exceptions raise a retry dialog through showDialogTry. sdkPay holds the
 * latest order handler so onDestroy can release it.
 */
package com.dalreren.recharge.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dalreren.recharge.action.ObserverProxy;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.net.NetConfig;
import com.dalreren.recharge.order.RechargeOrderHandler;
import com.dalreren.recharge.order.SmsRechargeHandler;
import com.dalreren.recharge.utils.PayLog;
import com.dalreren.recharge.utils.RechargeWayUtils;

import java.util.HashMap;

/**
 * @category 根据参数中的充值方式发起实际充值的Activity，并返回充值结果
 */
public class RechargeCoreActivity extends Activity {
    /**
     * 充值成功
     */
    private static final int PAY_SUCCESS = 0;
    /**
     * 充值失败
     */
    private static final int PAY_FAIL = 1;
    /**
     * 短信支付后结果返回
     */
    private static final int SMS_PAY_RESULT = 2;
    /**
     * SDK充值状态改变
     */
    private static final int STATUS_CHANGE = 3;
    /**
     * 统一参数集合
     */
    HashMap params;
    /**
     * 充值结果Observer代理
     */
    public static ObserverProxy observer = null;
    /**
     * 实际充值请求对象
     */
    RechargeOrderHandler sdkPay = null;

    /**
     * Called from onCreate and again by every retry that restarts from scratch. Each call
     * reassigns params from the intent. mHandler is set when the activity is constructed, so it is
     * ready for the failure posts here.
     */
    final void initData() {
        params = (HashMap) getIntent().getSerializableExtra("params");
        if (params != null) {
            String rechargeWay = (String) params
                    .get(RechargeMsgResult.RECHARGE_WAY);
            String moneyId = (String) params
                    .get(RechargeMsgResult.RECHARGE_MONEY_ID);
            // source is passed to the way-1 and way-8 listeners, which compare it with "2" to
            // choose between codes 0/1 and code 2.
            String source = (String) params
                    .get("recharge_source_from");
            try {
                // An empty way is handled as a failed recharge.
                if (TextUtils.isEmpty(rechargeWay)) {
                    mHandler.obtainMessage(PAY_FAIL).sendToTarget();
                    return;
                }
                // Way 1 pays on the calling thread. Ways 2, 6 and 7, 8 and 9 each start a worker
                // thread that sets sdkPay itself. Unknown ways are handled as a failed recharge.
                switch (RechargeWayUtils.getInt(rechargeWay)) {
                    // Way 1 runs pay on the calling thread, so its exceptions reach the catch
                    // below. The worker ways instead catch their own exceptions inside run.
                    case 1:
                        sdkPay = new SmsRechargeHandler(this, rechargeWay,
                                new SdkPayListener(this, source));
                        sdkPay.pay(moneyId, NetConfig.getPhoneNum(), params);
                        break;
                    case 2:
                        new BankPayThread(this, rechargeWay, moneyId).start();
                        break;
                    case 6:
                    case 7:
                        new CardPayThread(this, rechargeWay, moneyId).start();
                        break;
                    case 8:
                        new SdkPayThread(this, rechargeWay, source, moneyId)
                                .start();
                        break;
                    case 9:
                        new WebPayThread(this, rechargeWay, moneyId).start();
                        break;
                    case 10:// 不发生实际支付，直接通知结果
                        RechargeMsgResult result = new RechargeMsgResult(params);
                        result.what = 205;
                        // observer is used with no null check, here and in RechargeHandler. It
                        // must therefore be assigned before the activity is created.
                        observer.forwardResult(result);
                        finish();
                        break;
                    default:
                        mHandler.obtainMessage(PAY_FAIL).sendToTarget();
                        break;
                }
            } catch (Exception e) {
                PayLog.printStackTrace(e);
                // The dialog's buttons run on the UI thread, so retry runs initData there. Cancel
                // reports failure 1 without a bean, which becomes error type 13.
                showDialogTry("充值过程出现异常，是否重试？", new RetryCallback() {

                    @Override
                    public void onRetry() {
                        initData();
                    }

                    @Override
                    public void onCancel() {
                        mHandler.obtainMessage(PAY_FAIL).sendToTarget();
                    }
                });
            }
        } else {
            // 未传入参数，按充值失败处理
            mHandler.obtainMessage(PAY_FAIL).sendToTarget();
        }
    }

    /**
     * @category 充值往外的返回对象
     */
    Handler mHandler = new RechargeHandler(this);

    /**
     * 在界面线程弹出重试对话框
     *
     * @param msg 提示语句
     * @param callback 重试或取消时的回调
     */
    final void showDialogTry(String msg, RetryCallback callback) {
        // runOnUiThread runs the dialog at once on the UI thread and posts it otherwise, so worker
        // threads and listeners can both call this.
        runOnUiThread(new RetryDialog(this, msg, callback));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs after super.onCreate, so the intent and the field-initialised handler are
        // both ready.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the order handler most recently stored by a payment path, and clears the field
        // so a second destroy does nothing.
        if (sdkPay != null) {
            sdkPay.release();
            sdkPay = null;
        }
        super.onDestroy();
    }

    /**
     * RetryClickListener calls onRetry and CancelClickListener calls onCancel, each after
     * dismissing the dialog.
     */
    interface RetryCallback {
        void onRetry();

        void onCancel();
    }
}
