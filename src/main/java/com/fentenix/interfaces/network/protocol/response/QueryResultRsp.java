/*
 * Reads the page id from the "Body" of a query-result reply; getPageID returns null until
 * bodyReadFrom succeeds.
 */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询结果应答
 * */
public class QueryResultRsp extends Response implements Serializable, Cloneable{
	String pageID;
	@Override
	public void bodyReadFrom(JSONObject jsbody) {
		if(null != jsbody&&jsbody.has("Body")){
			try {
				JSONObject body = jsbody.getJSONObject("Body");
				
				if(null == body){
					return;
				}
				// PageID is required: getString throws JSONException when it is absent, and that
				// exception is only printed.
				pageID = body.getString("PageID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getPageID() {
		return pageID;
	}

}
