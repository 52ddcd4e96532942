package com.tormedex.net;

import android.content.Context;

import com.tormedex.bean.UpdateAppBean;
import com.iss.net.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same book API facade as NetApi, under the name the services use.
 */
public class NetManager extends NetApi {

    private static NetManager instance;

    private NetManager(Context context) {
        super(context);
    }

    public static synchronized NetManager getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new NetManager(context);
        }
        return instance;
    }

    /** Reports the books read ("bookId-chapterId," each) for the local push (call 170); the raw reply. */
    public String reportReadBooks(String countSpec) throws HttpException {
        return serverApi.fetchBookStatusList(countSpec);
    }

    /** The update check (call 105). */
    public UpdateAppBean checkUpdate(Void unused) throws HttpException, JSONException {
        return new UpdateAppBean().parseJSON(new JSONObject(serverApi.fetchMainConfig()));
    }
}
