package com.fentenix.interfaces.network.framwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.openid.channel.ipay.response.LoginInfoResponse;
import com.fentenix.stub.PayServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the encrypted request envelope and the decoding of replies. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void requestIsEncryptedHeaderBodyAndAuth() throws Exception {
        String pwd = AesKeyCryptor.encodePwd("secret1");
        JSONObject envelope = new JSONObject(new LoginReq(1, "alice", pwd, false).execute());
        String key = envelope.getString("encryptkey");
        assertTrue(key.startsWith("0100001"));
        assertFalse(envelope.getString("data").contains("alice"));

        JSONObject plain = PayServer.decrypt(envelope);
        assertEquals(10000, plain.getInt("PlatID"));
        assertEquals("3.4.5", plain.getString("Version"));
        JSONObject body = plain.getJSONObject("Body");
        assertEquals("alice", body.getString("LoginName"));
        assertEquals(1, body.getInt("LoginType"));
        assertEquals(pwd, body.getString("PassWord"));
        assertEquals(100, plain.getJSONObject("Auth").getInt("LoginType"));
        // the password encoding is stable, so the server can compare it
        assertEquals(pwd, AesKeyCryptor.encodePwd("secret1"));
        assertFalse(pwd.contains("secret1"));
    }

    @Test
    public void authCarriesTokenThenVoucherThenGuest() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        AccountCacheHelper.getInstance().destroy();
        User_Schema user = new User_Schema();
        user.loginName = "alice1";
        user.voucher = "v1";
        user.token = "t1";
        user.userID = "7";
        AccountCacheHelper.getInstance().addOrUpdateAccount(app, user);
        JSONObject auth = PayServer.decrypt(new JSONObject(new QueryReq("T1").execute())).getJSONObject("Auth");
        assertEquals("t1", auth.getString("Token"));
        assertEquals("7", auth.getString("UserID"));

        // the token is not kept in the cache file: after a restart the voucher signs in
        AccountCacheHelper.getInstance().destroy();
        AccountCacheHelper.getInstance().getAcccountList(app);
        auth = PayServer.decrypt(new JSONObject(new QueryReq("T1").execute())).getJSONObject("Auth");
        assertEquals(2, auth.getInt("LoginType"));
        assertEquals("alice1", auth.getString("LoginName"));
        assertEquals("v1", auth.getString("PassWord"));
        AccountCacheHelper.getInstance().destroy();
    }

    @Test
    public void replyDecodesHeaderAndBody() throws Exception {
        JSONObject reply = new JSONObject("{\"RetCode\":0,\"ErrMsg\":\"\",\"Body\":{\"User\":{\"LoginName\":\"alice\","
                + "\"UserDC\":\"v1\",\"LoginToken\":\"t1\",\"UserID\":\"7\",\"TExpire\":5},"
                + "\"RechrTypeList\":[{\"PayType\":6,\"PayTypeDesc\":\"卡\",\"RechrRate\":1.5}]}}");
        LoginInfoResponse resp = (LoginInfoResponse) Response.decodeJson(LoginInfoResponse.class, reply);
        assertEquals(0, resp.getmHeader().RetCode);
        assertEquals("alice", resp.getUser().loginName);
        assertEquals("v1", resp.getUser().voucher);
        assertEquals(5L, resp.getUser().tExpire);
        assertEquals(6, resp.payTypes[0].PayType);
        assertEquals(1.5, resp.payTypes[0].RechrRate, 0.0);

        QueryRsp query = (QueryRsp) Response.decodeJson(QueryRsp.class,
                new JSONObject("{\"RetCode\":2020,\"ErrMsg\":\"expired\"}"));
        assertEquals(2020, query.getmHeader().RetCode);
        assertEquals("expired", query.getmHeader().ErrMsg);
        assertNull(Response.decodeJson(QueryRsp.class, null));
        assertNotNull(Response.decodeJson(QueryRsp.class, new JSONObject()));
    }
}
