/*
 * Builds the request body for a login token: attachBody nests a single LoginToken entry under the
 * base class's body key.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountChangeReq extends Request {
    String loginToken;

    public AccountChangeReq(String loginToken) {
        this.loginToken = loginToken;
    }

    @Override
    protected final JSONObject attachBody(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject field = new JSONObject();
        // If a put fails, the exception is printed and the json is returned as it stands, possibly
        // without a body.
        try {
            field.put("LoginToken", loginToken);
            json.put(bodyKey, field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
