package com.fentenix.interfaces.authentactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.fentenix.DeviceInfo;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.openid.channel.ipay.IpayOpenidApi;
import com.fentenix.openid.channel.ipay.auth.AccountManager;
import com.fentenix.stub.PayServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 3 and 4: the account cache file `.openid_v2` and forgetting the stored voucher. */
@RunWith(RobolectricTestRunner.class)
public class AccountCacheTest {
    private Activity activity;
    private AccountCacheHelper cache;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountCacheHelper.getInstance().destroy();
        cache = AccountCacheHelper.getInstance();
    }

    private static User_Schema user(String name, String voucher, String token) {
        User_Schema schema = new User_Schema();
        schema.loginName = name;
        schema.voucher = voucher;
        schema.token = token;
        schema.userID = "id-" + name;
        schema.voExpire = 111L;
        schema.tExpire = 222L;
        return schema;
    }

    /** As after a restart of the app: nothing in memory, the file read again. */
    private AccountCacheHelper restart() {
        AccountCacheHelper.getInstance().destroy();
        AccountCacheHelper helper = AccountCacheHelper.getInstance();
        helper.getAcccountList(activity);
        return helper;
    }

    @Test
    public void accountSurvivesRestartAndIsUpdatedRemoved() {
        cache.addOrUpdateAccount(activity, user("alice1", "v1", "t1"));
        AccountCacheHelper helper = restart();
        AccountBean bean = helper.getCurAccount();
        assertEquals("alice1", bean.getLoginName());
        assertEquals("v1", helper.getUserDcByUserName(activity, "alice1"));
        assertEquals(111L, bean.getVoExpire());
        assertEquals(222L, bean.gettExpire());
        assertEquals("id-alice1", bean.getUserID());
        assertEquals("alice1", AccountCacheHelper.getAccountInfo(0));

        // another user signing in takes the entry over; the old voucher does not stay with it
        helper.addOrUpdateAccount(activity, user("bob22", "", "t2"));
        helper = restart();
        assertEquals("bob22", helper.getCurAccount().getLoginName());
        assertEquals("", helper.getUserDcByUserName(activity, "bob22"));

        helper.removeAccountBeanByUserName(activity, "bob22");
        assertTrue(restart().getAcccountList(activity).isEmpty());
    }

    @Test
    public void corruptCacheFileIsDropped() throws Exception {
        File file = activity.getFileStreamPath(".openid_v2");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not base64!".getBytes());
        out.close();
        assertTrue(cache.getAcccountList(activity).isEmpty());
        assertFalse(file.exists());
        assertNull(cache.getCurAccount());
    }

    @Test
    public void clearUserDcForgetsTheSignedInVoucher() throws Exception {
        PayServer server = PayServer.start();
        try {
            server.addUser("alice1", AesKeyCryptor.encodePwd("secret1"));
            DeviceInfo.getInstance().init(activity);
            List<String> vouchers = new ArrayList<>();
            AccountManager manager = AccountManager.getInstance();
            manager.requestType = 1;
            manager.username = "alice1";
            manager.password = "secret1";
            manager.login(activity, (code, name, voucher, token, resp) -> vouchers.add(voucher), false);
            long end = System.currentTimeMillis() + 10000;
            while (vouchers.isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.yield();
            }
            assertEquals(server.getUser("alice1").voucher, cache.getUserDcByUserName(activity, "alice1"));

            IpayOpenidApi.getInstance().clearUserDC(activity);
            AccountCacheHelper helper = restart();
            assertEquals("", helper.getUserDcByUserName(activity, "alice1"));
            assertEquals("alice1", helper.getCurAccount().getLoginName());
        } finally {
            server.stop();
        }
    }
}
