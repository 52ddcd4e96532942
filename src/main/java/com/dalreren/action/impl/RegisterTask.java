package com.dalreren.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.pay.task.PayTask2;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.config.SystemConfig;
import com.dalreren.net.FileDownloader;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.conf.PageParser;
import com.dalreren.constant.PageType;
import com.dalreren.util.Logger;
import com.dalreren.util.NetworkUtil;
import com.dalreren.util.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterTask extends PayTask2
{

    FileDownloader downloader;
    HttpRequest2 httpClient;
    /**
     * 无设备号注册页面
     */
    String noMsisdnRegisterUrl = "https://wap.cmread.com/sso/p/no_msisdn_register.jsp?layout=1";

    /**
     * 验证码地址
     */
    String verifyCodeUrl = "https://wap.cmread.com/sso/vc?layout=1&ln=221_46285___";

    /**
     * 提交注册地址
     */
    String oauthRegisterUrl = "https://wap.cmread.com/sso/oauth2/register?layout=1&ln=221_46285___";

    MsgResult result;

    public RegisterTask(Context context, Map params, Action action)
    {
        super(context, params, action);

        SystemConfig config = new SystemConfig(context);
        String url = config.noMsisdnRegister();
        if (!TextUtils.isEmpty(url))
        {
            this.noMsisdnRegisterUrl = url;
        }

        url = config.verifyCodeUrl();
        if (!TextUtils.isEmpty(url))
        {
            this.verifyCodeUrl = url;
        }

        url = config.oauthRegisterUrl();
        if (!TextUtils.isEmpty(url))
        {
            this.oauthRegisterUrl = url;
        }

        this.httpClient = new HttpRequest2(this.recordTag);
        this.downloader = new FileDownloader();

        this.result = new MsgResult(params);
    }

    private void downloadVerifyImage()
    {
        if (this.params == null || !this.params.containsKey("file_path"))
        {
            this.result.errType.setErrCode(this.action, 70);
            this.dispatchResult(this.result);
            return;
        }

        this.notifyLog("(handlerReConnect)", "entry", "entry");

        try
        {
            this.httpClient.request(this.context, this.noMsisdnRegisterUrl, HttpMethod.GET, null, false, null);
        }
        catch (Exception e)
        {
            Logger.logException(e);
            this.params.put("errdes", "初始化失败！");
            this.result.errType.setErrCode(this.action, 10);
            this.dispatchResult(this.result);
            return;
        }

        String filePath = (String) this.params.get("file_path");

        File verifyImg = new File(filePath);
        if (verifyImg.exists())
        {
            verifyImg.delete();
        }

        this.notifyLog("(downloadVerifyImg)", "entry", this.verifyCodeUrl);
        try
        {
            this.downloader.download(this.context, this.verifyCodeUrl, HttpMethod.GET, null, filePath, "");

            File file = new File(filePath);
            if (file.exists())
            {
                this.result.relult = true;
                this.result.what = 200;
                this.result.errType.setErrCode(this.action, 0);
                this.dispatchResult(this.result);
                return;
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
        this.result.errType.setErrCode(this.action, 10);
        this.dispatchResult(this.result);
        return;
    }

    private void commitRegister()
    {
        try
        {

            String uname = (String) this.params.get("uname");
            String passwd = (String) this.params.get("passwd");
            String verifyNum = (String) this.params.get("verifyNum");

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            pairs.add(new BasicNameValuePair("redirect_uri", ""));
            pairs.add(new BasicNameValuePair("uname", uname));
            pairs.add(new BasicNameValuePair("passwd", passwd));
            pairs.add(new BasicNameValuePair("verifyNum", verifyNum));
            pairs.add(new BasicNameValuePair("checkreg", "1"));

            this.httpClient.setCookies(null);
            this.httpClient.request(this.context, this.oauthRegisterUrl, HttpMethod.POST, pairs, false, null);

            this.notifyLog("(commitRegist)", this.httpClient.getContent(), this.oauthRegisterUrl);

            if (TextUtils.isEmpty(httpClient.getContent()))
            {
                // 异常
            }
            else
            {
                PageType pageType = null;

                PageParser mPageParser = PageParser.getInstance(this.context);

                if (mPageParser.matches(httpClient.getContent(), "type_regist_success"))
                { // 注册成功
                    pageType = PageType.E_PAGE_TYPE_REGIST_SUCCESS;
                }
                else if (mPageParser.matches(httpClient.getContent(), "type_regist_uname_err"))
                { // 用户名错误
                    pageType = PageType.E_PAGE_TYPE_REGIST_UNAME_ERR;
                }
                else if (mPageParser.matches(httpClient.getContent(), "type_regist_uname_inv"))
                { // 用户名已被注册
                    pageType = PageType.E_PAGE_TYPE_REGIST_UNAME_INV;
                }
                else if (mPageParser.matches(httpClient.getContent(), "type_regist_pwd_err"))
                { // 密码错误
                    pageType = PageType.E_PAGE_TYPE_REGIST_PWD_ERR;
                }
                else if (mPageParser.matches(httpClient.getContent(), "type_regist_verify_err"))
                { // 验证码错误
                    pageType = PageType.E_PAGE_TYPE_REGIST_VERIFY_ERR;
                }
                else
                {
                    this.result.errType.setErrCode(this.action, 89);
                    this.dispatchResult(this.result);
                    return;
                }

                switch (pageType)
                {
                    case E_PAGE_TYPE_REGIST_SUCCESS:
                        Prefs.putString(this.context, "cm.user.name", uname);
                        Prefs.putString(this.context, "cm.user.password", passwd);
                        // 注册成功
                        this.result.what = 200;
                        this.result.errType.setErrCode(this.action, 0);
                        this.dispatchResult(this.result);
                        return;
                    case E_PAGE_TYPE_REGIST_UNAME_ERR:
                        this.params.put("errdes", "您输入的用户名有误，请重新输入");
                        break;

                    case E_PAGE_TYPE_REGIST_UNAME_INV:
                        this.params.put("errdes", "此用户名已被注册，请重新输入");
                        break;

                    case E_PAGE_TYPE_REGIST_PWD_ERR:
                        this.params.put("errdes", "您设置的密码有误，请重新输入");
                        break;

                    case E_PAGE_TYPE_REGIST_VERIFY_ERR:
                        this.params.put("errdes", "请输入正确的验证码。");
                        break;
                }
                this.params.put("page_content", this.httpClient.getContent());
            }
        }
        catch (Exception e)
        {
            // 可能网络原因有问题
            this.params.put("errdes", "当前网络不给力,请稍后再试!");
            this.params.put("err_stack", "Exception:" + e);

        }

        this.result.relult = false;
        this.result.errType.setErrCode(this.action, 10);
        this.dispatchResult(this.result);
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

        switch (this.action)
        {

            case USER_NAME_REGIST_COMMIT:
                this.commitRegister();
                break;

            case USER_NAME_REGIST_GET_VERIFY:
                this.downloadVerifyImage();
                break;

            default:
                break;
        }
    }

}
