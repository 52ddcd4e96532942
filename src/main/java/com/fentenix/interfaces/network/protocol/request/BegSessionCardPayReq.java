/*
 * Builds a request that starts a card-payment session for an order. attachBody writes the order,
 * an optional config version and the terminal details into the body. attachAuth adds an Auth
 * object based on the cached current account: a name and voucher when a voucher exists, and only a
 * login type otherwise.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class BegSessionCardPayReq extends Request {
    private final String tag = BegSessionCardPayReq.class.getSimpleName();

    String cfgVersion = null;
    String cpOrder;
    /**
     * Static, so one TerminalInfo_Schema instance serves every request of this class.
     */
    static TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();

    public BegSessionCardPayReq(String cpOrder, String cfgVersion) {
        this.cpOrder = cpOrder;
        // An empty version stays null, so the body omits CfgVersion instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(cfgVersion)) {
            this.cfgVersion = cfgVersion;
        }
    }

    @Override
    protected final JSONObject attachBody(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject field = new JSONObject();
        try {
            field.put("CPOrder", cpOrder);
            if (!TextUtils.isEmpty(cfgVersion)) {
                field.put("CfgVersion", cfgVersion);
            }
            // writeTo's return value replaces field, so whatever it returns is what goes under the
            // body key.
            field = terminalInfo.writeTo(field);

            json.put(bodyKey, field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected final JSONObject attachAuth(JSONObject json) throws JSONException {
        AccountBean account = AccountCacheHelper.getInstance().getCurAccount();
        // A missing account maps to an empty voucher, which sends control to the else branch, so
        // getLoginName is never called on a null account.
        String voucher = account == null ? "" : account.getVoucher();

        JSONObject field = new JSONObject();
        if (!TextUtils.isEmpty(voucher)) {
            field.put("LoginType", 2);
            field.put("LoginName", account.getLoginName());
            field.put("PassWord", voucher);

            json = json.put("Auth", field);

        } else {
            field.put("LoginType", 100);
            json = json.put("Auth", field);
        }

        return json;

    }
}
