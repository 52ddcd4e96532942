package com.dalreren.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.conf.PageParser;
import com.dalreren.conf.ParsedPage;
import com.dalreren.constant.PageNodes;
import com.dalreren.constant.PageType;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.pay.task.PayTask2;
import com.dalreren.pay.task.TaskExecutor;
import com.dalreren.util.Logger;
import com.dalreren.util.NetworkUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 章节购买：打开章节的计费地址，按页面类型走下去——订购页按动作（本章、全本、10章、20章）确认订购，
 * 章节页取出正文和前后章地址；未登录、余额不足、空页按订购状态处理。
 */
public class PaymentRunner extends PayTask2 {
    String tag = "PaymentRunner";
    private int orderState = 0;

    public PaymentRunner(Context context, Map params, Action action) {
        super(context, params, action);
        try {
            if (params != null && params.containsKey("order_state")) {
                orderState = Integer.valueOf((String) params.get("order_state"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 订购页上本动作对应的确认地址
     */
    private String orderNode() {
        switch (action) {
            case SINGLEBOOK:
                return "order_book_url";
            case TENCHAPTERS:
                return "order_ten_url";
            case TWEENTYCHAPTERS:
                return "order_twenty_url";
            default:
                return "order_chapter_url";
        }
    }

    private void notifyStatus(int what, String msg) {
        MsgResult status = new MsgResult(new HashMap());
        status.relult = true;
        status.what = what;
        if (msg != null) {
            status.map.put("status_change_msg", msg);
        }
        dispatchResult(status);
    }

    @Override
    public void execute() {
        MsgResult msgResult = new MsgResult(params);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 96);
            dispatchResult(msgResult);
            return;
        }
        String url = params != null ? params.get("url") : null;
        if (TextUtils.isEmpty(url)) {
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 70);
            dispatchResult(msgResult);
            return;
        }
        params.put("last_action", action.name());
        TaskStatus status = new TaskStatus(this, action.name(), url, null, params.get("desc_from"));
        HttpRequest2 request = new HttpRequest2(recordTag);
        PageParser parser = PageParser.getInstance(context);
        boolean ordered = false;
        try {
            while (status.stage != TaskState.FINISH && status.stage != TaskState.NOTIFY_FINISH) {
                String pageUrl = TextUtils.isEmpty(status.url) ? url : status.url;
                request.request(context, pageUrl, HttpMethod.GET, null, false, null);
                String page = request.getContent();
                notifyLog("(handlePayPage)", page, pageUrl);
                PageType pageType = parser.getPageType(page);
                switch (pageType) {
                    case E_PAGE_TYPE_CHAPTER: {
                        ParsedPage parsed = parser.parse(page, PageType.E_PAGE_TYPE_CHAPTER);
                        if (parsed == null) {
                            status.retryOrNotify();
                            break;
                        }
                        String content = parsed.getValue(PageNodes.nodeChapterContent);
                        msgResult.map.put("chapter_content", content);
                        msgResult.map.put("nextChapterUrl", parsed.getUrl(PageNodes.nodeNextChapterUrl));
                        msgResult.map.put("preChapterUrl", parsed.getUrl(PageNodes.nodePreChapterUrl));
                        for (String key : new String[]{"consumePrice", "marketPrice", "isvip", "orderRelationShip", "bookAttribute"}) {
                            if (parsed.containsKey(key)) {
                                msgResult.map.put(key, parsed.getValue(key));
                            }
                        }
                        msgResult.map.put("exist_cm_order_page", ordered ? "1" : "0");
                        msgResult.map.put("last_url", request.getLastUrl());
                        if (ordered) {
                            notifyStatus(205, null);
                        }
                        msgResult.relult = true;
                        msgResult.what = 200;
                        msgResult.errType.setErrCode(action.actionCode(), 0);
                        dispatchResult(msgResult);
                        status.finish();
                        break;
                    }
                    case E_PAGE_TYPE_ORDER: {
                        ParsedPage parsed = parser.parse(page, PageType.E_PAGE_TYPE_ORDER);
                        String confirmUrl = parsed != null ? parsed.getUrl(orderNode()) : null;
                        if (ordered || TextUtils.isEmpty(confirmUrl)) {
                            msgResult.what = 400;
                            Logger.error("PAGE_CANNOT_RESOLVE," + tag + ",order:" + orderNode());
                            msgResult.errType.setErrCode(action.actionCode(), 89);
                            msgResult.map.put("errdes", "订购失败，请稍后再试");
                            dispatchResult(msgResult);
                            status.finish();
                            break;
                        }
                        ordered = true;
                        notifyStatus(204, "正在订购，请稍候");
                        status.url = confirmUrl;
                        status.retry();
                        break;
                    }
                    case E_PAGE_TYPE_LOGIN:
                        if (ordered) {
                            notifyStatus(205, null);
                        }
                        if (3 == orderState && !listeners.isEmpty()) {
                            TaskExecutor.submit(context, params, Action.ONEKEY.ordinal(), listeners.get(0).getObserver());
                        } else {
                            msgResult.what = 201;
                            msgResult.map.put("url", url);
                            msgResult.map.put("page_content", page);
                            msgResult.errType.setErrCode(action.actionCode(), 4);
                            dispatchResult(msgResult);
                        }
                        status.finish();
                        break;
                    case E_PAGE_TYPE_RECHARGE_LIST:
                        if (ordered) {
                            notifyStatus(205, null);
                        }
                        if (3 == orderState) {
                            msgResult.what = 400;
                            msgResult.errType.setErrCode(action.actionCode(), 82);
                        } else {
                            msgResult.relult = true;
                            msgResult.what = 203;
                            msgResult.map.put("redirect_url", request.getLastUrl());
                            msgResult.map.put("page_content", "书券余额不足，请先充值");
                        }
                        dispatchResult(msgResult);
                        status.finish();
                        break;
                    case E_PAGE_TYPE_EMPTY:
                        if (status.retryOrNotify().stage == TaskState.NOTIFY_FINISH) {
                            msgResult.what = 400;
                            msgResult.errType.setErrCode(action.actionCode(), 90);
                            dispatchResult(msgResult);
                        }
                        break;
                    case E_PAGE_TYPE_CONFERR:
                        msgResult.what = 400;
                        msgResult.errType.setErrCode(action.actionCode(), 91);
                        dispatchResult(msgResult);
                        status.finish();
                        break;
                    default:
                        msgResult.what = 400;
                        Logger.error("PAGE_CANNOT_RESOLVE," + tag + ",pageType:" + pageType);
                        msgResult.errType.setErrCode(action.actionCode(), 89);
                        msgResult.map.put("errdes", "订购失败，请稍后再试");
                        dispatchResult(msgResult);
                        status.finish();
                        break;
                }
            }
        } catch (MalformedURLException e) {
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 93);
            msgResult.exception = e;
            dispatchResult(msgResult);
        } catch (IOException e) {
            msgResult.what = 400;
            msgResult.errType.setErrCode(action.actionCode(), 94);
            msgResult.exception = e;
            dispatchResult(msgResult);
        }
    }
}
