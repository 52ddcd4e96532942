package com.tormedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.tormedex.net.AccountManager;
import com.tormedex.stub.BookApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Anonymous device registration against the book API stand-in: with no stored user id the app
 * registers through call 101 and stores the id it gets; with one stored it does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterHelperTest {

    private BookApiServer server;

    @Before
    public void startServer() throws Exception {
        server = BookApiServer.start();
        server.useForApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private int registerCalls() {
        int n = 0;
        for (String[] call : server.calls) {
            n += "101".equals(call[0]) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void registersOnceAndStoresTheUserId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPreferences prefs = AppPreferences.getInstance(activity);
        prefs.saveUserId("", AccountManager.getUserName());

        RegisterHelper.startRegisterIfNeeded(activity);
        for (int i = 0; i < 200 && prefs.getUserId().isEmpty(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(prefs.getUserId().startsWith("u"));
        assertEquals(1, registerCalls());

        RegisterHelper.startRegisterIfNeeded(activity);
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, registerCalls());
    }
}
