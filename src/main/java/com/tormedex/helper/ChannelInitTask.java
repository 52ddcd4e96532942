/*
 * Background thread that fills the channel table once. If the database already holds channels it
 * stops. Otherwise, when a network is available, it downloads the channel types, sets each
 * channel's status from its must and default flags, and inserts the list. It makes at most one
 * network request. The loop repeats only when the channel query throws a NullPointerException, and
 * then only while about two seconds have not yet passed.
 */
package com.tormedex.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.ChannelTypeResBeanInfo;
import com.tormedex.net.NetApi;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;
import com.iss.net.http.HttpException;

import java.util.List;

import org.json.JSONException;

/**
 * 应用首次启动网络请求初始化频道数据
 */
public class ChannelInitTask extends Thread {
    /**
     * 当前task名称
     */
    final String taskName = "AddInternalChannelTask";

    /**
     * 上下文对象
     */
    Context context = null;

    /**
     * 应用第一次启动同步频道数据
     *
     * @param context context
     */
    public ChannelInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        do {
            try {
                try {
                    // Pauses 20 ms before each check; an interruption is logged and the check
                    // still runs.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    LogUtils.printStackTrace(e);
                }
                //是否已经初始化频道数据
                List<?> channels = CatelogDao.queryChannels(context);
                if (channels != null && channels.size() > 0) {
                    return;
                }
            } catch (NullPointerException e) {
                LogUtils.printStackTrace(e);
                // Jumps to the loop condition, so the check is retried until 2000 ms have elapsed
                // since the thread started.
                continue;
            }

            try {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    ChannelTypeResBeanInfo channelInfo = NetApi.getInstance(context).requestChannelTypes();
                    if (channelInfo != null) {
                        if ((channelInfo.getPublicBean() != null)
                                && (!TextUtils.isEmpty(channelInfo.getPublicBean().getStatus()))) {

                            //所有频道数据
                            List<ChannelTypeResBeanInfo.Channel> channelList = channelInfo.getChannelList();
                            //设置默认频道、必选频道状态
                            for (ChannelTypeResBeanInfo.Channel info : channelList) {
                                // Channels with an empty must value keep the status they arrived
                                // with.
                                if ((TextUtils.isEmpty(info.getMust()))) {
                                    continue;
                                }
                                // Must or default channels get status 0 and the rest get 1. For
                                // example, must "false" with default "true" gives 0, and both
                                // "false" gives 1.
                                if ("true".equals(info.getMust())) {
                                    info.setStatus("0");
                                } else if ("true".equals(info.getDefaul())) {
                                    info.setStatus("0");
                                } else {
                                    info.setStatus("1");
                                }
                            }

                            LogUtils.logDebug("应用第一次启动频道数据插入数据库开始");
                            //将频道数据插入数据库
                            CatelogDao.insertChannels(context, channelList);
                            LogUtils.logDebug("应用第一次启动频道数据插入数据库结束，耗费时间为：" + (System.currentTimeMillis() - time) + "ml");
                        }
                    }
                }
                // Every path past the channel check ends the thread here. That holds whether
                // channels were inserted, the network was down, the response had no status, or an
                // HTTP or JSON error was logged.
                return;
            } catch (JSONException e) {
                LogUtils.printStackTrace(e);
                return;
            } catch (HttpException e) {
                LogUtils.printStackTrace(e);
                return;
            }
        } while (System.currentTimeMillis() - time <= 2000);
    }

}
