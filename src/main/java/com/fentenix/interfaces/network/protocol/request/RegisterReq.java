/*
 * Builds a registration request: the body carries the login name, the password, a fixed
 * registration type and, when given, an SMS code.
 */
package com.fentenix.interfaces.network.protocol.request;

import android.text.TextUtils;

import com.fentenix.interfaces.network.framwork.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterReq extends Request {
    private String loginName;
    private String passWord;
    private String smsCode;

    public RegisterReq(String loginName, String passWord, String smsCode) {
        this.loginName = loginName;
        this.passWord = passWord;
        this.smsCode = smsCode;
    }

    @Override
    protected final JSONObject attachBody(JSONObject json) {
        if (json == null) {
            return null;
        }

        JSONObject field = new JSONObject();
        try {
            field.put("LoginName", loginName);
            field.put("PassWord", passWord);
            // RegType is always 1 here; no constructor lets a caller choose another value.
            field.put("RegType", 1);

            // An empty code omits SmsCode rather than sending an empty string.
            if (!TextUtils.isEmpty(smsCode))
                field.put("SmsCode", smsCode);

            json.put(bodyKey, field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
