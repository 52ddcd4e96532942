/*
 * Builds a payment order request. attachBody writes the pay type, amount, flags, pay password and
 * transaction ID, and adds PayInfo, FeeID and PayByBind only when they are set. attachAuth adds a
 * Token and UserID from the cached current account when that account has a login token.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReq extends Request {
	private int payType;
	private String payInfo;
	private String feeId;
	private int amount;
	private int ignoreLast;
	private String payPwd;
	private String transId;
    /**
     * -1 marks "not set", and it stays so unless setPayByFlag runs before the body is built.
     */
    private int payByBind = -1;

	public OrderReq(int payType, String payInfo, String feeId, int amount,
			int ignoreLast, String payPwd, String transId) {
		this.payType = payType;
		this.payInfo = payInfo;
		this.feeId = feeId;
		this.amount = amount;
		this.ignoreLast = ignoreLast;
		this.payPwd = payPwd;
		this.transId = transId;
	}

	@Override
	protected final JSONObject attachBody(JSONObject json) {
		if (json == null)
			return null;

		JSONObject field = new JSONObject();
		try {
			field.put("PayType", payType);
			if (!TextUtils.isEmpty(payInfo))
				field.put("PayInfo", payInfo);
			if (!TextUtils.isEmpty(feeId))
				field.put("FeeID", feeId);
			field.put("Amount", amount);
			field.put("IgnoreLast", ignoreLast);
			field.put("PayPwd", payPwd);
			field.put("TransId", transId);
            if (payByBind != -1)
                field.put("PayByBind", payByBind);
			json.put(bodyKey, field);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected final JSONObject attachAuth(JSONObject json) throws JSONException {
		AccountBean account = AccountCacheHelper.getInstance().getCurAccount();
		// No account or an empty token leaves the json without an Auth entry; because an empty
		// token skips the block, getUserID is only reached on a non-null account.
		String loginToken = account == null ? "" : account.getLoginToken();
		if (!TextUtils.isEmpty(loginToken)) {
			JSONObject field = new JSONObject();
			field.put("Token", loginToken);
			field.put("UserID", account.getUserID());
			json = json.put("Auth", field);
		}
		return json;
	}

    /**
     * Must be called before attachBody for PayByBind to be sent; passing -1 suppresses it again.
     */
    public void setPayByFlag(int flag) {
        payByBind = flag;
    }

    @Override
	public String toString() {
		return "OrderReq [PayType=" + payType + ", PayInfo=" + payInfo
				+ ", FeeID=" + feeId + ", Amount=" + amount + ", IgnoreLast="
				+ ignoreLast + "," + "TransId=" + transId + "]";
	}
}
