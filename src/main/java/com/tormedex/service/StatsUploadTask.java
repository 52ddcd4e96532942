/*
 * Adds a "lastModify" entry from UtilDalreren's confGetLastModify to the given map, then sends the
 * map with NetApi.uploadParams and logs any HttpException.
 */
package com.tormedex.service;

import android.content.Context;

import com.tormedex.net.NetApi;
import com.tormedex.pay.mapping.UtilDalreren;
import com.tormedex.util.LogUtils;
import com.iss.network.exception.HttpException;

import java.util.Map;

/**
 * 上传请求参数的任务。
 */
public class StatsUploadTask implements Runnable {

    private Map p;
    private Context context;

    public StatsUploadTask(Map p, Context context) {
        super();
        this.p = p;
        this.context = context;
    }

    @Override
    public void run() {
        // The map is changed in place, so the caller's map still holds the lastModify entry after
        // run.
        p.put("lastModify", UtilDalreren.getDefault(context).confGetLastModify(context));
        try {
            if (p != null) {
                NetApi.getInstance(context).uploadParams(p);
            }
        } catch (HttpException e) {
            LogUtils.printStackTrace(e);
        }
    }
}
