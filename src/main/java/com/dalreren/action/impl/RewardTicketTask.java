package com.dalreren.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.pay.task.PayTask2;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.conf.PageParser;
import com.dalreren.conf.RechargeClient;
import com.dalreren.util.NetworkUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * 领取书券
 */
public class RewardTicketTask extends PayTask2
{

    String tag = "RewardTicketImpl";

    public RewardTicketTask(Context context, Map params, Action action)
    {
        super(context, params, action);
    }

    @Override
    public void execute()
    {

        MsgResult result = new MsgResult();
        if (!NetworkUtil.isNetworkAvailable(this.context))
        {
            result.relult = false;
            result.errType.setErrCode(this.action.actionCode(), 96);
            this.dispatchResult(result);
            return;
        }

        String url = "";
        if (this.params != null)
        {
            url = (String) this.params.get("url");
        }

        HttpRequest2 requester = new HttpRequest2(this.recordTag);
        try
        {
            requester.request(this.context, url, HttpMethod.GET, null, false, null);
            String curPage = requester.getContent();

            if (curPage != null)
            {
                curPage = curPage.trim();
            }

            this.notifyLog("(handleRewardTicketPage)", curPage, url);

            PageParser mPageParser = PageParser.getInstance(this.context);
            if (mPageParser.matches(curPage, "type_reward_home"))
            {
                RechargeClient mRechargeClient = new RechargeClient(this.context);

                MsgResult result2 = mRechargeClient.getRewardHome(curPage);

                String commitUrl = (String) result2.map.get("url");

                requester.request(this.context, commitUrl, HttpMethod.GET, null, false, null);
                curPage = requester.getContent();

                if (curPage != null)
                {
                    curPage = curPage.trim();
                }

                this.notifyLog("(handleRewardTicketCommit)", curPage, commitUrl);

                // to login
                if (mPageParser.matches(curPage, "type_login_vt2"))
                {
                    result.relult = false;
                    result.what = 201;
                    this.params.put("url", url);
                    result.map = this.params;
                    result.errType.setErrCode(this.action.actionCode(), 4);
                    this.dispatchResult(result);
                    return;
                }

                // 领取结果页
                else if (mPageParser.matches(requester.getLastUrl(), "type_reward_result_url"))
                {
                    result2 = mRechargeClient.getRewardResult(curPage);

                    String errdes = (String) result2.map.get("errdes");

                    if (errdes != null)
                    {
                        errdes = errdes.trim();
                    }

                    if (TextUtils.isEmpty(errdes))
                    {
                        errdes = "领取书券失败，请稍后再试";
                    }

                    if (mPageParser.matches(errdes, "type_reward_result_success"))
                    {
                        result.what = 200;
                        result.errType.setErrCode(this.action.actionCode(), 0);
                    }
                    else
                    {
                        result.what = 400;
                        result.errType.setErrCode(this.action.actionCode(), 10);
                    }
                    result.relult = true;
                    this.params.put("url", commitUrl);
                    this.params.put("last_url", requester.getLastUrl());
                    this.params.put("errdes", errdes);
                    result.map = this.params;
                    this.dispatchResult(result);
                    return;
                }
                result.relult = false;
                result.what = 400;
                result.errType.setErrCode(this.action.actionCode(), 89);
                result.map.put("errdes", "领取书券失败，请稍后再试");
                this.dispatchResult(result);
                return;
            }
            else if (mPageParser.matches(curPage, "type_reward_home_used"))
            {
                result.what = 400;
                result.errType.setErrCode(this.action.actionCode(), 10);
                result.relult = true;
                this.params.put("url", url);
                this.params.put("last_url", requester.getLastUrl());
                this.params.put("errdes", "您已经领取过书券，请勿重复领取。");
                result.map = this.params;
                this.dispatchResult(result);
                return;
            }

            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(this.action.actionCode(), 89);
            result.map.put("errdes", "领取书券失败，请稍后再试");
            this.dispatchResult(result);
            return;

        }
        catch (MalformedURLException e)
        {
            result.relult = false;
            result.errType.setErrCode(this.action.actionCode(), 93);
            result.exception = e;
            this.dispatchResult(result);
            return;
        }
        catch (IOException e)
        {
            result.relult = false;
            result.errType.setErrCode(this.action.actionCode(), 94);
            result.exception = e;
            this.dispatchResult(result);
            return;
        } catch (Exception e)
        {
            result.relult = false;
            result.errType.setErrCode(this.action.actionCode(), 94);
            result.exception = e;
            this.dispatchResult(result);
            return;
        }
    }

}
