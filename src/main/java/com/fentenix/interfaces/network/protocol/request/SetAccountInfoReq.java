/*
 * Builds an account setting request in one of four modes, chosen by the constructor overload: set
 * a pay password, change it, set a no-password limit, or set that limit while supplying the old
 * pay password. attachBody switches on the mode to decide which entries go into the body.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAccountInfoReq extends Request {
    private String payPwd;
    private String oldPayPwd;
    private int noPwdLimit;
    /**
     * Every constructor replaces the -1 default, so attachBody always takes one of the four mode
     * branches.
     */
    private int mode = -1;
    /**
     * Compile-time constants, which lets them serve as case labels in attachBody's switch.
     */
    private final int modeSetPwd = 0;
    private final int modeChangePwd = 1;
    private final int modeNoPwdLimit = 2;
    private final int modeNoPwdLimitAlt = 3;

    public SetAccountInfoReq(String payPwd) {
        this.payPwd = payPwd;
        mode = modeSetPwd;
    }

    public SetAccountInfoReq(String payPwd, String oldPayPwd) {
        this.payPwd = payPwd;
        this.oldPayPwd = oldPayPwd;
        mode = modeChangePwd;
    }

    public SetAccountInfoReq(int noPwdLimit) {
        this.noPwdLimit = noPwdLimit;
        mode = modeNoPwdLimit;
    }

    public SetAccountInfoReq(int noPwdLimit, String oldPayPwd) {
        this.oldPayPwd = oldPayPwd;
        this.noPwdLimit = noPwdLimit;
        mode = modeNoPwdLimitAlt;
    }

    @Override
    protected final JSONObject attachBody(JSONObject json) {
        if (json == null)
            return null;
        JSONObject field = new JSONObject();
        try {
            switch (mode) {
                case modeSetPwd:
                    field.put("PayPwd", payPwd);
                    // Setting a first password sends OldPayPwd as an empty string rather than
                    // omitting it.
                    field.put("OldPayPwd", "");
                    break;
                case modeChangePwd:
                    field.put("PayPwd", payPwd);
                    field.put("OldPayPwd", oldPayPwd);
                    break;
                case modeNoPwdLimitAlt:
                    // There is no break here. Example: new SetAccountInfoReq(5, old) yields
                    // OldPayPwd and NoPwdLimit 5, while new SetAccountInfoReq(5) yields NoPwdLimit
                    // 5 alone.
                    field.put("OldPayPwd", oldPayPwd);
                // Both limit modes write NoPwdLimit.
                case modeNoPwdLimit:
                    field.put("NoPwdLimit", noPwdLimit);
                    break;
                default:
                    break;
            }
            json.put(bodyKey, field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
