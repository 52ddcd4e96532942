/*
 * Builds a login request whose body carries the login type, name and password, plus the terminal
 * details when the caller asks for them.
 */
package com.fentenix.interfaces.network.protocol.request;

import com.fentenix.interfaces.network.framwork.Request;
import com.fentenix.interfaces.network.protocol.schemas.TerminalInfo_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginReq extends Request {
    Integer loginType;
    String loginName;
    String passWord;
    boolean useTerminalInfo;
    /**
     * Static, so a single TerminalInfo_Schema instance is shared by every LoginReq.
     */
    static TerminalInfo_Schema terminalInfo = new TerminalInfo_Schema();

    public LoginReq(int loginType, String loginName, String passWord,
            boolean useTerminalInfo) {
        this.loginType = loginType;
        this.loginName = loginName;
        this.passWord = passWord;
        this.useTerminalInfo = useTerminalInfo;
    }

    @Override
    protected final JSONObject attachBody(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject field = new JSONObject();
        try {
            field.put("LoginType", loginType);
            field.put("LoginName", loginName);
            field.put("PassWord", passWord);
            // With useTerminalInfo false, the body holds only the three login entries; with true,
            // the object returned by writeTo becomes the body.
            if (useTerminalInfo)
                field = terminalInfo.writeTo(field);

            json.put(bodyKey, field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
