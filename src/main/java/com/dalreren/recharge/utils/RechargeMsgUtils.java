/*
 * Maps a recharge result map to a user-facing message string. The outcome comes from the last two
 * digits of the map's five-character err_code entry, and codes without a case fall back to the
 * map's errdes text.
 */
package com.dalreren.recharge.utils;

import java.util.Map;

public class RechargeMsgUtils {
    /** 充值成功 */
    private final static String SUCCESS = "";
    /** 充值失败，请稍候重试 */
    private final static String RECHARGE_FAIL = "充值失败，请稍候重试";
    /** 网络不给力，请稍候重试 */
    private final static String NET_WORK_NOTCOOL = "网络不给力，请稍候重试";
    /** 网络未连接，请连网后重试 */
    private final static String NET_WORK_NOT_USER = "网络未连接，请连网后重试";
    /** 不能识别SIM卡 */
    private final static String SIM_NO_EXIST = "未完成充值，订单已取消";
    /** 未完成充值，订单已取消 */
    private final static String RCHARGE_ORDER_CANCLE = "未完成充值，订单已取消";
    private final static String FAIL = "";
    /** 订单请求失败,请稍后重试 */
    private final static String MAKE_ORDER_ERROR = "订单请求失败,请稍后重试";

    /**
     * 得到充值中间人机交互的提示语
     * @return
     */
    public static String getRechargeMsg(Map rechargeMap) {
        String msg = "";
        String err_code = (String) rechargeMap.get("err_code");
        // A missing code, or one whose length is not exactly 5, gives an empty message.
        if (err_code == null || 5 != err_code.length()) {
            return "";
        }
        try {
            // err_code的后两位为结果码
            switch (Integer.valueOf(err_code.substring(3))) {
                case 0:
                    msg = SUCCESS;
                    break;
                case 20:
                    msg = MAKE_ORDER_ERROR;
                    break;
                case 10:
                case 1:
                case 2:
                    msg = SUCCESS;
                    break;
                case 14:
                    msg = NET_WORK_NOTCOOL;
                    break;
                case 17:
                    msg = RCHARGE_ORDER_CANCLE;
                    break;
                case 16:
                    msg = NET_WORK_NOT_USER;
                    break;
                case 12:
                case 13:
                case 19:
                    msg = RECHARGE_FAIL;
                    break;
                default:
                    // Codes with no case return errdes as given, which is null when the map has no
                    // such key.
                    msg = (String) rechargeMap.get("errdes");
            }
        } catch (Exception e) {
            PayLog.printStackTrace(e);
            msg = "";
        }
        return msg;
    }
}
