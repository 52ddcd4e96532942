package com.tormedex;

import android.app.Application;

/**
 * The application: holds the app-wide state the screens and services share.
 */
public class AppContext extends Application {

    /** The running application, set in onCreate. */
    public static AppContext e;

    /** Root directory of the downloaded skins. */
    public static String skinRootDir = ".ishugui/skin";

    /** The shelf sync while one runs, else null. */
    public static android.os.AsyncTask syncTask;

    /** Whether the pay mask is shown while a chapter is bought. */
    public static boolean payMaskEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        e = this;
    }
}
