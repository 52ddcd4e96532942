/*
 * Decodes a set-account-info reply into an account, an order, a recharge-type list and a user.
 * Each is decoded through ABSIO only when its key is present in "Body", and the public fields stay
 * null otherwise. Only the account has a getter; the other values are read as fields.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.ABSIO;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置账户信息应答
 * */
public class SetAccountInfoResp extends Response {
	public User_Schema userInfo;
	public Account_Schema AccountInfo;
	public Order_Schema order;
	public Paytype_Schema[] RechrTypeList;
	
	public Account_Schema getAccountInfo() {
		return AccountInfo;
	}
	
	@Override
	public void bodyReadFrom(JSONObject jsbody) {
		if(null != jsbody&&jsbody.has("Body")){
			try {
				JSONObject body = jsbody.getJSONObject("Body");
				
				if(null == body){
					return;
				}
				
				// Parts are decoded in order, and a JSONException in one is printed and stops the
				// ones after it; for example, a bad OrderInfo leaves RechrTypeList and userInfo
				// unset.
				if(body.has("AccountInfo")){
					AccountInfo = (Account_Schema)ABSIO.decodeSchema(Account_Schema.class, body.getJSONObject("AccountInfo"));
				}
				if(body.has("OrderInfo")) {
					order = (Order_Schema)ABSIO.decodeSchema(Order_Schema.class, body.getJSONObject("OrderInfo"));
				}
				if(body.has("RechrTypeList")) {
					Paytype_Schema[] list = (Paytype_Schema[])ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body);
					RechrTypeList = list; 
				}
				if(!body.has("User")){
					return;
				}
				userInfo = (User_Schema)ABSIO.decodeSchema(User_Schema.class,  body.getJSONObject("User"));
			}catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
