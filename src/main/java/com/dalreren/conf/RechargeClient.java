package com.dalreren.conf;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.bean.MsgResult;
import com.dalreren.recharge.config.ConfigFile;
import com.dalreren.recharge.config.ConfigSection;
import com.dalreren.recharge.config.TemplateParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Every lookup reloads the configuration stream, so each call sees its current contents. An
 * IOException is printed and the MsgResult is returned without relult being set here.
 */
public class RechargeClient {
    private Context context;

    public RechargeClient(Context context) {
        this.context = context;
    }

    // 获取验证码地址
    public MsgResult getIdentifyingCodeUrl(String htmlContent) {
        MsgResult msg = new MsgResult();

        try {
            Map conf = loadSection(htmlContent, "unicom_recharge");
            String url = ConfManager.getCleanValue(conf, "get_identifying_code_url");
            String temp = PageParser.getInstance(context).resolveUrl(url);
            // Success depends on the resolved address, not on the raw configured value.
            if (TextUtils.isEmpty(temp)) {
                msg.relult = false;
            } else {
                msg.relult = true;
                msg.map.put("url", temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * The tree must hold a section named "root"; if it doesn't, the getChild chain throws
     * NullPointerException rather than IOException. A missing sectionName passes null on, which
     * gives a null map. A null page or a blank outer cut also gives a null map.
     */
    public Map loadSection(String htmlContent, String sectionName)
            throws IOException {
        Map map = new HashMap();

        ConfigFile configFile = ConfigFile.create();
        configFile.load(ConfManager.openConfStream(context, true));
        ConfigSection section = configFile.getRoot();
        section = section.getChild("root").getChild(sectionName);

        // The map keeps property order, with one entry per propertyN child.
        map = TemplateParser.extractProperties(section, htmlContent);
        return map;
    }

    // 获取手机充值信息
    public MsgResult getTelcomRechargeInfo(String htmlContent) {
        MsgResult msg = new MsgResult();

        try {
            Map conf = loadSection(htmlContent, "telcom_recharge_page");

            String url = ConfManager.getCleanValue(conf,
                    "telcom_recharge_ensure_url");
            String phoneNum = ConfManager.getCleanValue(conf,
                    "telcom_recharge_phone");
            String sms = ConfManager.getCleanValue(conf,
                    "telcom_recharge_sms_content");

            String temp = PageParser.getInstance(context).resolveUrl(url);
            // Only the phone number and the SMS text decide success. The URL is stored even when
            // it resolves to empty or null.
            if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(sms)) {
                msg.relult = false;
            } else {
                msg.relult = true;
                msg.map.put("url", temp);
                msg.map.put("SMS_CONTENT", sms);
                msg.map.put("phone_num", phoneNum);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msg;
    }

    // 获取联通充值界面提示消息
    public MsgResult getUnicomRechargeTips(String htmlContent) {
        MsgResult msg = new MsgResult();

        try {
            Map conf = loadSection(htmlContent, "unicom_recharge_tips");
            String url = ConfManager.getCleanValue(conf,
                    "get_unicom_recharge_tips");
            // The extracted text is stored under "page_content" without going through resolveUrl.
            if (TextUtils.isEmpty(url)) {
                msg.relult = false;
            } else {
                msg.relult = true;
                msg.map.put("page_content", url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return msg;
    }

    // 页面重定向
    public MsgResult getUnicomRechargeRedirect(String htmlContent) {
        MsgResult msg = new MsgResult();

        try {
            Map conf = loadSection(htmlContent, "unicom_recharge_wait");
            String url = ConfManager.getCleanValue(conf,
                    "get_unicom_recharge_redirect_url");
            String temp = PageParser.getInstance(context).resolveUrl(url);
            if (TextUtils.isEmpty(temp)) {
                msg.relult = false;
            } else {
                msg.relult = true;
                msg.map.put("url", temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msg;
    }

    // 获取充值结果
    public MsgResult getRechargeResult(String htmlContent) {
        MsgResult msg = new MsgResult();

        try {
            Map conf = loadSection(htmlContent, "recharge_result_page");
            String url = ConfManager.getCleanValue(conf, "recharge_result");
            if (TextUtils.isEmpty(url)) {
                msg.relult = false;
            } else {
                msg.relult = true;
                msg.map.put("page_content", url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public MsgResult getMonthlyPayUrl(String htmlContent) {
        MsgResult msg = new MsgResult();

        try {
            Map conf = loadSection(htmlContent, "monthly_ensure_page");
            String url = ConfManager.getCleanValue(conf, "monthly_pay_url");
            String temp = PageParser.getInstance(context).resolveUrl(url);
            if (TextUtils.isEmpty(temp)) {
                msg.relult = false;
            } else {
                msg.relult = true;
                msg.map.put("url", temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return msg;
    }

    // 包月支付成功的验证
    public boolean isMonthlyPaySuccess(String htmlContent) {
        // The flag name is matched as written, so the configuration must use the same spelling.
        return PageParser.getInstance(context).hasFlag(htmlContent,
                "type_monthly_pay_sucess");
    }

    // 话费充值成功的验证
    public boolean isRechargeSuccess(String htmlContent) {
        return PageParser.getInstance(context).hasFlag(htmlContent,
                "type_recharge_success");
    }

    // 判断是否是退订页面
    public boolean isMonthlyCancelPage(String htmlContent) {
        return PageParser.getInstance(context).hasFlag(htmlContent,
                "type_monthly_cancel_page");
    }

    // 获取奖励首页地址
    public MsgResult getRewardHome(String htmlContent) {
        MsgResult msg = new MsgResult();

        try {
            Map conf = loadSection(htmlContent, "reward_home");
            String url = ConfManager.getCleanValue(conf, "reward_url");
            String temp = PageParser.getInstance(context).resolveUrl(url);
            if (TextUtils.isEmpty(temp)) {
                msg.relult = false;
            } else {
                msg.relult = true;
                msg.map.put("url", temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return msg;
    }

    // 解析奖励结果页面返回的错误信息
    public MsgResult getRewardResult(String htmlContent) {
        MsgResult msg = new MsgResult();

        try {
            Map conf = loadSection(htmlContent, "reward_result");
            String url = ConfManager.getCleanValue(conf, "result_msg");
            // This value goes through getText rather than resolveUrl and is stored under "errdes".
            String temp = PageParser.getInstance(context).getText(url);
            if (TextUtils.isEmpty(temp)) {
                msg.relult = false;
            } else {
                msg.relult = true;
                msg.map.put("errdes", temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return msg;
    }
}
