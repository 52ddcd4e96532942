/*
 * Abstract base activity that receives payment-flow outcomes as handler messages and turns each
 * one into a UI reaction: a dialog, a toast, a web page, a registration or account screen, a data
 * reload through the subclass's initData, or a result sent to payResultCallback. The activity
 * registers its PayHandler with SDKMain in onCreate and onResume, and unregisters it in onDestroy
 * only while it is still the registered one, so messages reach the instance most recently resumed.
 * The static pendingInit flag carries a reload request across instances until the next onResume.
 * Once message 10094 sets fullPayHub, several branches close the hub and report success instead of
 * staying on screen.
 */
package com.fentenix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.interfaces.activity.ActivityManager;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.CallbackUtil;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.openid.channel.ipay.ui.WebActivity;
import com.fentenix.sdk.main.SDKMain;
import com.fentenix.ui.activity.normalpay.ChargeActivity;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;

/**
 * 充值基类
 */

public abstract class PayBaseActivity extends BaseActivity {
    private final String tag = PayBaseActivity.class.getSimpleName();
    /**
     * Holds the last non-empty "url" carried in a message bundle; messages without one keep the
     * earlier value, and openWebUrl uses it for 10094 and 10096.
     */
    private String webUrl = "";
    /**
     * Built with the looper of the thread constructing the activity, so messages SDKMain sends
     * through it run on that thread.
     */
    protected PayHandler handler = new PayHandler(Looper.myLooper());
    /**
     * Set only by message 10094 and never reset in this class; once true, 10081, 10082, 10096,
     * 10098, lead flag 0 and onActivityResult finish the hub and report to payResultCallback.
     */
    boolean fullPayHub = false;
    /**
     * Static, so it is shared by every instance: 10081 and 10096 set it, and whichever instance
     * resumes next calls initData again and clears it.
     */
    private static boolean pendingInit = false;
    PreferencesHelper preferencesHelper2;
    /**
     * Read at construction and read again in onCreate.
     */
    public IPayResultCallback payResultCallback = CallbackUtil.getCallback();

    public final class PayHandler extends Handler {

        public PayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // arg1 carries the error code, arg2 the lead flag and obj a String body; an obj of
            // another type makes the cast throw ClassCastException.
            final int errCode = msg.arg1;
            final int leadFlag = msg.arg2;
            final String bodyString = (String) msg.obj;
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String url = bundle.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    webUrl = bundle.getString("url");
                }
            }

            // These two error codes are handled before msg.what is examined, so they always end in
            // the message dialog whatever the message type.
            if(errCode == 2020 || errCode == 2010){
            	showMessageDialog(bodyString, errCode); 
            	return;
            }
            
            switch (msg.what) {
            // pendingInit is set before the reload, so the next onResume reloads once more; in
            // full-hub mode the hub is closed and result 0 with the app response sign is reported.
            case 10081:
                pendingInit = true;
                initData();
                if (fullPayHub) {
                    finishFullPyaHub();
                    payResultCallback.onPayResult(0, SDKMain.getInstance().getAppRespSign(), "");
                    return;
                }
                break;

            // Reloads first, then either reports success in full-hub mode or passes the error to
            // ErrorWrapper.
            case 10082:
                initData();
                if (fullPayHub) {
                    payResultCallback.onPayResult(0, SDKMain.getInstance().getAppRespSign(), "");
                    finishFullPyaHub();
                    return;
                }
                ErrorWrapper.init(PayBaseActivity.this).onWrapper(errCode,
                        bodyString);
                return;

            case 10091:
                ErrorWrapper.init(PayBaseActivity.this).onWrapper(errCode,
                        bodyString);
                return;

            // Both message types hand the body to SDKMain.on512Call and nothing else.
            case 10093:
            case 10106:
                SDKMain.getInstance().on512Call(PayBaseActivity.this, bodyString);
                return;

            // Switches to full-hub mode. With lead flag 0 it opens the stored URL (skipped when
            // empty), closes the hub and reports errCode itself rather than 0; otherwise the body
            // is used as the alias for lead-flag handling, with isPaySuccess true.
            case 10094:
                fullPayHub = true;
                if (leadFlag == 0) {
                    openWebUrl(webUrl);
                    finishFullPyaHub();
                    payResultCallback.onPayResult(errCode, SDKMain.getInstance().getAppRespSign(), "");
                    return;
                }
                handleLeadFlag(leadFlag, (String) msg.obj,
                        ViewInfoCache.getInstance().getSmsCode(),
                        true, false);
                return;

            // Codes outside this list go to ErrorWrapper; listed codes go to handleSpecialCode.
            // For example, errCode 339 shows the reserved-phone dialog, while -1010 passes the
            // filter but has no case there, so nothing is shown.
            case 10095:
                if (errCode != 123 && errCode != 6903 && errCode != 6420 && errCode != 6421
                        && errCode != 6251 && errCode != 6254 && errCode != 6252 && errCode != 6255
                        && errCode != 6253 && errCode != 338 && errCode != 339
                        && errCode != 6251 && errCode != 6254 && errCode != 6252 && errCode != 6255
                        && errCode != 6253 && errCode != 6410 && errCode != -1010 && errCode != 6411) {
                    ErrorWrapper.init(PayBaseActivity.this).onWrapper(errCode,
                            bodyString);
                    return;
                }
                handleSpecialCode(errCode, leadFlag, bodyString);
                return;

            // Like 10081, but full-hub mode also opens the stored URL before closing the hub.
            case 10096:
                pendingInit = true;
                initData();
                if (fullPayHub) {
                    openWebUrl(webUrl);
                    finishFullPyaHub();
                    payResultCallback.onPayResult(0, SDKMain.getInstance().getAppRespSign(), "");
                    return;
                }
                break;

            case 10097:
                ErrorWrapper.init(PayBaseActivity.this).onWrapper(errCode,
                        bodyString);
                return;

            case 10098:
                // Only acts in full-hub mode; otherwise the break ends handling with no effect.
                if (fullPayHub) {
                    payResultCallback.onPayResult(0, SDKMain.getInstance().getAppRespSign(), "");
                    finishFullPyaHub();
                    return;
                }
                break;

            case 10099:
                ErrorWrapper.init(PayBaseActivity.this).onWrapper(errCode,
                        bodyString);
                return;

            // A nonzero lead flag goes to registration with isWindControl true and isPaySuccess
            // false; otherwise the same filter as 10095 applies, extended with 9876 and 6900, and
            // 6900 has no case in handleSpecialCode.
            case 10101:
                if (leadFlag != 0) {
                    handleLeadFlag(leadFlag, (String) msg.obj,
                            ViewInfoCache.getInstance().getSmsCode(),
                            false, true);
                    return;
                }
                if (errCode != 123 && errCode != 9876 && errCode != 6903 && errCode != 6420
                        && errCode != 6421 && errCode != 6900
                        && errCode != 6251 && errCode != 6254 && errCode != 6252 && errCode != 6255
                        && errCode != 6253 && errCode != 338 && errCode != 339
                        && errCode != 6251 && errCode != 6254 && errCode != 6252 && errCode != 6255
                        && errCode != 6253 && errCode != 6410 && errCode != -1010 && errCode != 6411) {
                    ErrorWrapper.init(PayBaseActivity.this).onWrapper(errCode,
                            bodyString);
                    return;
                }
                handleSpecialCode(errCode, leadFlag, bodyString);
                return;

            // Shows the success toast and returns to the pay hub before registration or a reload
            // starts.
            case 10103:
                showToastAtCenter("充值成功");
                ActivityManager.getInstance().finishToPayHub();
                if (leadFlag != 0) {
                    handleLeadFlag(leadFlag, (String) msg.obj,
                            ViewInfoCache.getInstance().getSmsCode(),
                            true, false);
                } else {
                    initData();
                }
                return;

            // Shows the body as a toast and closes only this activity.
            case 10104:
                showToastAtCenter(bodyString);
                finish();
                return;

            // Reports result code 4 with an empty sign, without reloading.
            case 20094:
                finishFullPyaHub();
                payResultCallback.onPayResult(4, "", "");
                return;

            default:
                // Unknown message types are reported only when they carry a nonzero error code;
                // with code 0 they are ignored.
                if (errCode != 0) {
                    ErrorWrapper.init(PayBaseActivity.this).onWrapper(errCode,
                            bodyString);
                    return;
                }
                break;
            }
        }
    }

    /**
     * Maps a filtered error code to a dialog, a hint from the subclass, a reload or the charge
     * screen; codes without a case return without any visible effect.
     */
    private void handleSpecialCode(final int code, final int leadFlag,
                                   final String message) {

        Logger.log("handleSpecialCode()   code:" + code);
        Logger.log("handleSpecialCode() errMsg:" + message);

        switch (code) {
            case 101:
            case 320:
            case 321:
            case 1001:
            case 6420:
            case 6421:
                // Fixed text replaces the server message for this group of codes.
                showConfirmDialog("你的银行卡绑定时间已过期，请重新绑定或选择其他银行卡");
                return;
            case 123:
            case 330:
            case 331:
            case 332:
            case 333:
            case 334:
            case 335:
            case 336:
            case 337:
            case 338:
            case 6200:
            case 6999:
                showConfirmDialog(message);
                return;
            case 339:
                showConfirmDialog("你在银行预留的手机号已更改，请重新绑定或选择其他银行卡");
                return;
            case 340:
            case 341:
            case 342:
            case 343:
            case 344:
            case 6250:
            case 6251:
            case 6252:
            case 6253:
            case 6254:
            case 6255:
                // This dialog has only a confirm button, whose listener receives the lead flag so
                // the retry can continue the same lead flow.
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确认", new RetryClickListener(this, leadFlag)).show();
                return;
            case 350:
            case 6410:
                onErrorHint(message);
                return;
            case 351:
            case 6411:
                onWarningHint(message);
                return;
            // This code reloads data instead of showing a dialog.
            case 6903:
                initData();
                return;
            // Opens ChargeActivity on top of this activity without finishing it.
            case 9876:
                Intent intent = new Intent();
                intent.setClass(this, ChargeActivity.class);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    /**
     * Flag 0 reports success only in full-hub mode, flags 1 and 2 start registration, and flag 3
     * opens the small-amount password screen; any other value does nothing.
     */
    private void handleLeadFlag(int leadFlag, String alias, String smsCode,
                                boolean isPaySuccess, boolean isWindControl) {
        // an empty alias falls back to registration without a user name
        if (leadFlag == 2 && TextUtils.isEmpty(alias)) {
            // Example: leadFlag 2 with alias "" becomes 1, so registration starts with an empty
            // user name.
            leadFlag = 1;
        }
        switch (leadFlag) {
            case 0:
                if (fullPayHub) {
                    finishFullPyaHub();
                    payResultCallback.onPayResult(0, SDKMain.getInstance().getAppRespSign(), "");
                    return;
                }
                break;
            case 1:
                startUserRegister("", smsCode, isWindControl, isPaySuccess);
                return;
            case 2:
                startUserRegister(alias, smsCode, isWindControl, isPaySuccess);
                return;
            case 3:
                Intent intent = new Intent();
                intent.setClass(this, AccountSmallAmountPasswordActivity.class);
                intent.putExtra("leadRegFlag", 3);
                intent.putExtra("isPaySuccess", isPaySuccess);
                intent.putExtra("isWindControl", isWindControl);
                startActivityForResult(intent, 100);
                return;
            default:
                break;
        }
    }

    /**
     * Branch order decides the registration type: needTestPayAndPassword wins over the pay type,
     * then PayType 16, then PayType 6 with a non-empty alias. Example: PayType 6 with alias "abc"
     * sets the user name and SMS code and leaves regType unset, while PayType 6 with alias ""
     * falls through to regType 1.
     */
    final void startUserRegister(String alias, String smsCode,
                                 boolean needTestPayAndPassword,
                                 boolean isPay2Reg) {
        LoginEntity entity = new LoginEntity();
        entity.setLogin(false);
        final int payType = Cashier.instance().getmCurrPaytypeSchema().PayType;
        if (needTestPayAndPassword) {
            entity.setRegType(4);
            entity.setPhoneOccupied(true);
            entity.setPaySuccess(isPay2Reg);
        } else if (payType == 16) {
            entity.setRegType(2);
            entity.setPhoneOccupied(true);
            entity.setPaySuccess(isPay2Reg);
        } else if (payType == 6 && !"".equals(alias)) {
            entity.setPhoneOccupied(false);
            entity.setUserName(alias);
            entity.setSmsCode(smsCode);
            entity.setPaySuccess(isPay2Reg);
        } else {
            entity.setRegType(1);
            entity.setPhoneOccupied(true);
            entity.setPaySuccess(isPay2Reg);
        }
        SDKMain.getInstance().userRegister(this, entity);
    }

    private void showConfirmDialog(String content) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);

        // Not cancelable, so only the confirm or cancel button closes the dialog.
        builder.setTitle("提  示").setMessage(content).setCancelable(false)
                .setPositiveButton("确  定", new ConfirmClickListener(this));

        builder.setNeutralButton("取  消", new CancelClickListener(this));
        builder.show();
    }


    protected abstract void onErrorHint(String errorMsg);

    /**
     * Used for error codes 2020 and 2010; ErrorConfirmListener receives the code and text to act
     * on when confirmed.
     */
    protected final void showMessageDialog(String content,final int errCode) {
        new CommonDialog.Builder(this).setMessage(content)
                .setTitle("提  示")
                .setCancelable(false)
                .setPositiveButton("确  定", new ErrorConfirmListener(this,errCode,content))
                .show();
    }

    /**
     * Uses only the first schema with PayType 6, copying it with a blank description; if the list
     * has no such entry, nothing starts. The amount is used only for a charge, and both paths set
     * payByBind to 0.
     */
    public final void startDirectPay(boolean isCharge, int amount) {
        ArrayList<Paytype_Schema> schemas;
        if (isCharge) {
            schemas = (ArrayList<Paytype_Schema>) SDKMain.getInstance().getChargeType();
        } else {
            schemas = (ArrayList<Paytype_Schema>) SDKMain.getInstance().getmFilterPayType();
        }

        for (final Paytype_Schema schema : schemas) {
            if (schema.PayType == 6) {
                Paytype_Schema schemaTemp = new Paytype_Schema();

                schemaTemp.Discount = schema.Discount;
                schemaTemp.IfSplit = schema.IfSplit;
                schemaTemp.Minpayfee = schema.Minpayfee;
                schemaTemp.PayType = schema.PayType;
                schemaTemp.PayTypeDesc = "";

                if (!isCharge) {
                    OrderBean mBindInfo = SDKMain
                            .getInstance().bulidBindCardInfo(schemaTemp);
                    mBindInfo.setPayByBind(0);
                    SDKMain.getInstance().startPay(mBindInfo, this);
                } else {
                    OrderBean mOrderInfo = SDKMain
                            .getInstance().buildChargeInfo(
                                    schemaTemp, amount);
                    mOrderInfo.setPayByBind(0);
                    SDKMain.getInstance()
                            .startCharge(mOrderInfo, this);
                }

                break;
            }
        }

    }

    public void setPassword() {
        Intent intent = new Intent(this,
                AccountModifyPasswordActivity.class);
        intent.putExtra("MODIFY_KEY", "SET_PASSWORD");
        startActivity(intent);

    }

    public void serviceCenter() {
        Intent intent = new Intent(this, ServiceCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Starts a login with regType 3 through SDKMain.userAuth, passing whether account switching
     * and registration are shown.
     */
    public void acount(boolean isAccountSw, boolean showReg) {
        LoginEntity entity = new LoginEntity();
        entity.setRegType(3);
        entity.setIsAccountSw(isAccountSw);
        entity.setShowReg(showReg);
        entity.setLogin(true);
        entity.setPhoneOccupied(true);
        entity.setCanBack(true);
        SDKMain.getInstance().userAuth(this, entity);

    }

    abstract protected void onWarningHint(String warningMsg);

    protected abstract void initData();

    /**
     * Pending messages are dropped, and SDKMain's handler is cleared only if it is still this
     * instance's, so a newer activity that registered in its own onResume keeps receiving
     * messages.
     */
    @Override
    protected void onDestroy() {
        if (fullPayHub) {
            webUrl = "";
        }
        // Passing null removes every queued callback and message for this handler.
        handler.removeCallbacksAndMessages(null);
        if (SDKMain.getInstance().getHandler() == handler) {
            SDKMain.getInstance().setHandler(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering here makes the activity coming back to the foreground take over messages
        // from any other instance that registered meanwhile.
        SDKMain.getInstance().setHandler(handler);
        if (pendingInit) {
            initData();
            pendingInit = false;
        }
    }

    public void modifyPassword() {
        Intent intent = new Intent(this, AccountCheckPasswordActivity.class);
        intent.putExtra("MODIFY_KEY", "MODIFY_PASSWORD");
        intent.putExtra("MODIFY_KEY", "MODIFY_PASSWORD");
        startActivity(intent);
    }

    /**
     * Opens the same check screen as modifyPassword, with "MODIFY_VALUES" as the key's value.
     */
    public void modifyValues() {
        Intent intent = new Intent(this, AccountCheckPasswordActivity.class);
        intent.putExtra("MODIFY_KEY", "MODIFY_VALUES");
        startActivity(intent);
    }

    protected final void openWebUrl(final String url) {
        // A null or empty URL opens nothing, which covers 10094 or 10096 arriving before any
        // bundle supplied a URL.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger.log("webUrl:" + url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("PARAM_REQUIRED_STRING_URL", url);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("requestCode:" + requestCode);
        // Request code 100 comes from lead flag 3 in handleLeadFlag. The hub closes with success
        // when full-hub mode meets a cached lead flag of 0, or whenever the cached flag is 3;
        // every other case, including other request codes, reloads data.
        if (requestCode == 100) {
            if (fullPayHub && ViewInfoCache.getInstance().getRegLeadFlag() == 0) {
                finishFullPyaHub();
                payResultCallback.onPayResult(0, SDKMain.getInstance().getAppRespSign(), "");
                return;
            }

            if (ViewInfoCache.getInstance().getRegLeadFlag() == 3) {
                finishFullPyaHub();
                payResultCallback.onPayResult(0, SDKMain.getInstance().getAppRespSign(), "");
                return;
            }
        }
        initData();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reads the callback in case it changed since the field was initialised, then registers
        // the handler so messages reach this instance right after creation.
        payResultCallback = CallbackUtil.getCallback();
        preferencesHelper2 = new PreferencesHelper(this);
        SDKMain.getInstance().setHandler(handler);
    }

}
