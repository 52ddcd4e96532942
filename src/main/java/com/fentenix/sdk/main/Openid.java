package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.interfaces.IDSDKInterface;
import com.fentenix.interfaces.bean.LoginEntity;
import com.fentenix.interfaces.callback.IAuthCallback;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.utils.Logger;

import java.lang.reflect.Constructor;

/**
 * The ID SDK (sign-in and registration) the cashier uses, created by name as its registry does.
 */
final class Openid {
    static final String API = "com.fentenix.openid.channel.ipay.IpayOpenidApi";

    static IDSDKInterface api() {
        try {
            Constructor ctor = Class.forName(API).getDeclaredConstructor();
            ctor.setAccessible(true);
            return (IDSDKInterface) ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no ID SDK: " + e);
        }
    }

    static void auth(Activity activity, LoginEntity entity, SDKMain main) {
        api().userAuth(activity, entity, new AuthResult(activity, main));
    }

    static void register(Activity activity, LoginEntity entity, SDKMain main) {
        api().userRegister(activity, entity, new AuthResult(activity, main));
    }

    /** A signed-in or registered user gets the session read again for the new account. */
    static final class AuthResult implements IAuthCallback {
        final Activity activity;
        final SDKMain main;

        AuthResult(Activity activity, SDKMain main) {
            this.activity = activity;
            this.main = main;
        }

        public void onCallBack(int retCode, Response response) {
            Logger.info("auth result: " + retCode);
            if (retCode == 0) {
                main.reloadSession(activity);
            }
        }
    }
}
