package com.tormedex.service;

import android.content.Context;

import com.tormedex.net.NetApi;
import com.tormedex.util.DeviceInfo;
import com.tormedex.util.LogUtils;
import com.tormedex.util.ServerTimeSync;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports one pay or recharge result to the server (loadChapterAsync): the book and chapter, the
 * SDK's error code and text, the pay type and where the order came from.
 */
class OrderResultTask implements Runnable {
    final Map result;
    final com.tormedex.bean.CatelogInfo catelogInfo;
    final Context context;
    final int type;
    final String descFrom;

    OrderResultTask(Map result, com.tormedex.bean.CatelogInfo catelogInfo, Context context, int type,
                    String descFrom) {
        this.result = result;
        this.catelogInfo = catelogInfo;
        this.context = context;
        this.type = type;
        this.descFrom = descFrom;
    }

    @Override
    public void run() {
        Map params = new HashMap();
        params.put("bookId", catelogInfo == null ? "" : catelogInfo.bookid);
        params.put("chapterId", catelogInfo == null ? "" : catelogInfo.catelogid);
        params.put("errorCode", result.get("err_code") == null ? "" : result.get("err_code"));
        params.put("errorDes", result.get("errdes") == null ? "" : result.get("errdes"));
        params.put("recordTime", ServerTimeSync.getTime());
        params.put("description", descFrom + "--type:" + type);
        params.put("channelId", DeviceInfo.getChannel(context));
        try {
            NetApi.getInstance(context).uploadParams(params);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }
}
