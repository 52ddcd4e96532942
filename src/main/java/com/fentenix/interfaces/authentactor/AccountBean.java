/*
 * Holds one cached login account and converts it to and from the JSON that AccountCacheHelper
 * stores. parseJson fills fields only from keys that are present and non-null. toJson writes only
 * non-empty strings and non-zero expiries. The name, token and user ID setters ignore null or
 * empty input, so an update cannot blank those fields.
 */
package com.fentenix.interfaces.authentactor;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBean {
	private static final String TAG = AccountBean.class.getSimpleName();
	/**
	 * Starts at 100 and changes only through setLoginType; neither parseJson nor toJson reads or
	 * writes it.
	 */
	private int loginType = 100;
	private String loginName = "";
	
	private String voucher = "";

    private String userID = "";
    private String loginToken = "";
	private String loginTime = "";
    private long voExpire = 0;
    private long tExpire = 0;

	/**
	 * Checked by AccountCacheHelper right after parsing; when true, the whole stored list and its
	 * file are discarded.
	 */
	boolean corrupted = false;
	
	public String getLoginName() {
		return loginName;
	}
	
	public String getLoginTime() {
		return loginTime;
	}

    public String getLoginToken(){
        return this.loginToken;
    }
	
	public int getLoginType() {
		return loginType;
	}
	
	public String getUserID() {
		return userID;
	}
	
	public long getVoExpire() {
		return voExpire;
	}
	
	public String getVoucher() {
		return voucher;
	}
	
	public long gettExpire() {
		return tExpire;
	}
	
	/**
	 * A missing or JSON-null key keeps the field's current value. A non-numeric VoExpire or
	 * TExpire makes getLong throw JSONException, which reaches the caller.
	 */
	public void parseJson(final JSONObject json) throws JSONException {
		if (json != null) {
			if(!json.isNull("username"))
				loginName = json.getString("username");
            if(!json.isNull("userdc"))
				voucher = json.getString("userdc");
            if(!json.isNull("timemillions"))
				loginTime = json.getString("timemillions");
            if(!json.isNull("LoginToken"))
				loginToken = json.getString("LoginToken");
            if(!json.isNull("VoExpire"))
				voExpire = json.getLong("VoExpire");
            if(!json.isNull("TExpire"))
				tExpire = json.getLong("TExpire");
            if(!json.isNull("UserID"))
				userID = json.getString("UserID");
		}
	}
	
	/**
	 * A null or empty name is ignored and the previous value kept; setLoginToken and setUserID
	 * follow the same rule.
	 */
	public void setLoginName(String loginName) {
		if(!TextUtils.isEmpty(loginName))
			this.loginName = loginName;
	}
	
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

    public void setLoginToken(String loginToken){
        if(!TextUtils.isEmpty(loginToken))
			this.loginToken = loginToken;
    }
	
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	
	public void setUserID(String userID) {
		if(!TextUtils.isEmpty(userID))
			this.userID = userID;
	}
	
	public void setVoExpire(long voExpire) {
		this.voExpire = voExpire;
	}
	
	public void setVoucher(String voucher) {
		// Null is stored as "", so after clearing, toJson leaves out the userdc key instead of
		// writing an empty value.
		this.voucher = voucher == null ? "" : voucher;
	}
	
	public void settExpire(long tExpire) {
		this.tExpire = tExpire;
	}
	
	/**
	 * Empty strings and zero expiries are skipped, so reading this output back through parseJson
	 * leaves those fields at their defaults.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
    	if (!TextUtils.isEmpty(loginName)) {
			json.put("username", loginName);
		}
    	if (!TextUtils.isEmpty(voucher)) {
			json.put("userdc", voucher);
		}
    	if (!TextUtils.isEmpty(loginTime)) {
    		json.put("timemillions", loginTime);
    	}
    	if (voExpire != 0) {
    		json.put("VoExpire", voExpire);
    	}
    	if (tExpire != 0) {
    		json.put("TExpire", tExpire);
    	}
    	if(!TextUtils.isEmpty(userID)) {
    		json.put("UserID", userID);
    	}
    	return json;
	}

}
