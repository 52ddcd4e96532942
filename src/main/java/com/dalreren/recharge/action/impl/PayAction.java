/*
 * Performs a chapter purchase for a book. After the network and RechargeValidator checks, it takes
 * one of two paths. A subscription with order_state 1 or read_action "4", not flagged as
 * background or direct, first asks the server for an order check; every other request calls the
 * purchase endpoint with price and count params. Each server answer is mapped to a
 * RechargeMsgResult whose what value, error code and map entries tell the observer the outcome.
 */
package com.dalreren.recharge.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.recharge.action.RechargeActionTask;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.net.RechargeLibUtils;
import com.dalreren.recharge.net.core.HttpRequestException;
import com.dalreren.recharge.netbean.PayOrderCheck;
import com.dalreren.recharge.netbean.PayOrderLotsTips;
import com.dalreren.recharge.netbean.PayOrderPurchase;
import com.dalreren.recharge.utils.PayLog;
import com.dalreren.recharge.utils.SystemUtils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 扣费的任务
 */
public class PayAction extends RechargeActionTask {
    /**
     * Parsed from "order_state" and left at 0 when the key is absent. A non-numeric value throws
     * NumberFormatException in the constructor, before execute ever runs.
     */
    int orderState;//是否订阅
    /**
     * Boolean.parseBoolean returns true only for "true", ignoring case; any other value, including
     * "1", gives false. The same holds for directPay.
     */
    boolean inBackground = false;// 是否后台购买流程
    boolean directPay = false;//是否是直接购买流程
    String marketStatus = "";//上市状态

    public PayAction(Context context, HashMap params, RechargeAction a) {
        super(context, params, a);
        if (null != params) {
            if (params.containsKey("order_state")) {
                this.orderState = Integer.parseInt((String) params.get("order_state"));
            }
            if (params.containsKey("order_background")) {
                this.inBackground = Boolean.parseBoolean((String) params.get("order_background"));
            }
            if (params.containsKey("order_direct")) {
                this.directPay = Boolean.parseBoolean((String) params.get("order_direct"));
            }
            if (params.containsKey("market_status")) {
                this.marketStatus = (String) params.get("market_status");
            }
        }

    }

    @Override
    public void execute() {
        RechargeMsgResult result = new RechargeMsgResult(params);
        if (!SystemUtils.isNetworkConnected(context)) {
            // Local failures such as no network set relult false, while server-side rejections
            // further down set it true; observers tell them apart by this flag and the error code.
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 16);
            notifyObservers(result);
            return;
        }
        try {
            if (!RechargeValidator.validate(context, params)) {
                result.relult = false;
                result.what = 400;
                result.errType.setErrCode(action.actionCode(), 21);
                notifyObservers(result);
                return;
            }
            //非后台、非直接购买的订阅流程先执行扣费检查
            if (!inBackground && !directPay && (1 == orderState || TextUtils.equals(readAction, "4"))) {
                PayLog.d("发起支付检查请求" + "|bookId:" + bookId + "|baseChapterId:" + chapterId + "|position:" + chapterPosition + "|readAction:" + readAction + "|lastChapterId:" + lastChapterId);
                PayOrderCheck payOrderCheck = RechargeLibUtils.getInstance(context).getOrderCheckBeanInfo(bookId, chapterId, chapterPosition, readAction, lastChapterId, marketStatus);
                // A null bean, or a pubStatus other than "0", leaves this block and falls through
                // to the shared failure at the end with code 13.
                if (null != payOrderCheck && "0".equals(payOrderCheck.pubStatus) //需要校验成功
                        ) {
                    PayLog.d("支付检查请求返回" + "|是否扣费弹窗:" + (TextUtils.equals(payOrderCheck.status, "4") ? "不需要" : "需要") + "|remainSum:" + payOrderCheck.remainSum + payOrderCheck.priceUnit + "|price:" + payOrderCheck.price);
                    // Status "4" is reported as what 200 with afterNum fixed at "1"; remain_sum
                    // and price_unit are added only when both are non-empty.
                    if ("4".equals(payOrderCheck.status)) {
                        result.relult = true;
                        result.what = 200;
                        result.map.put("recharge_list_json", payOrderCheck.jsonStr);
                        if (!TextUtils.isEmpty(payOrderCheck.priceUnit) && !TextUtils.isEmpty(payOrderCheck.remainSum)) {
                            result.map.put("remain_sum", payOrderCheck.remainSum);
                            result.map.put("price_unit", payOrderCheck.priceUnit);
                        }
                        result.map.put("afterNum", "1");
                        result.errType.setErrCode(action.actionCode(), 0);
                        notifyObservers(result);
                        return;
                    } else if (null != payOrderCheck.lotsTipsList && !payOrderCheck.lotsTipsList.isEmpty()) {
                        //存在action不为3的提示时返回202
                        for (Object item : payOrderCheck.lotsTipsList) {
                            // The first non-null tip whose action is not "3" produces what 202 and
                            // stops the loop; null entries are skipped.
                            PayOrderLotsTips lotsTips = (PayOrderLotsTips) item;
                            if (null != lotsTips && !"3".equals(lotsTips.action)) {
                                result.relult = true;
                                result.what = 202;
                                result.map.put("recharge_list_json", payOrderCheck.jsonStr);
                                result.errType.setErrCode(action.actionCode(), 0);
                                notifyObservers(result);
                                return;
                            }
                        }
                        // Reached only when the tips list is non-empty and every non-null tip has
                        // action "3". A status other than "4" with a null or empty list skips this
                        // block and ends at the shared code 13 failure.
                        result.relult = true;
                        result.what = 201;
                        result.map.put("recharge_source_from", "2");
                        result.map.put("recharge_list_json", payOrderCheck.jsonStr);
                        result.errType.setErrCode(action.actionCode(), 0);
                        notifyObservers(result);
                        return;
                    }
                }
            } else {//直接购买
                // All four values are Strings read from params, default to empty, and are passed
                // to the request unchanged.
                String totalPrice = getParam("totalPrice", "");//书的总价格
                String afterNum = getParam("afterNum", "");//购买章节数
                String pPrice = getParam("discountPrice", "");//折扣价格
                String discountRate = getParam("discountRate", "");//折扣比例
                PayLog.d("发起支付请求" + "|totalPrice:" + totalPrice + "|afterNum:" + afterNum + "|discountPrice:" + pPrice + "|discountRate:" + discountRate);
                PayOrderPurchase payOrderPurchase = RechargeLibUtils.getInstance(context).getOrderPurchase(bookId, chapterId, chapterPosition, readAction, lastChapterId, marketStatus, totalPrice, afterNum, pPrice, discountRate);
                if (null != payOrderPurchase && "0".equals(payOrderPurchase.pubStatus) //需要校验成功
                        ) {
                    PayLog.d("支付完成结果返回" + "|status:" + payOrderPurchase.status + "|remainSum:" + payOrderPurchase.remainSum + payOrderPurchase.priceUnit);
                    // Status "1" is success. Unlike the check path, afterNum here is the caller's
                    // own value, and it is put only together with remain_sum and price_unit.
                    if ("1".equals(payOrderPurchase.status)) {
                        result.relult = true;
                        result.what = 200;
                        result.map.put("recharge_list_json", payOrderPurchase.jsonStr);
                        if (!TextUtils.isEmpty(payOrderPurchase.priceUnit) && !TextUtils.isEmpty(payOrderPurchase.remainSum)) {
                            result.map.put("remain_sum", payOrderPurchase.remainSum);
                            result.map.put("price_unit", payOrderPurchase.priceUnit);
                            result.map.put("afterNum", afterNum);
                        }
                        result.errType.setErrCode(action.actionCode(), 0);
                        notifyObservers(result);
                        return;
                    } else if ("3".equals(payOrderPurchase.status)) {
                        result.relult = true;
                        result.what = 400;
                        result.errType.setErrCode(action.actionCode(), 18);
                        result.map.put("recharge_list_json", payOrderPurchase.jsonStr);
                        result.map.put("clear_book_order", "1");
                        result.map.put("errdes", !TextUtils.isEmpty(payOrderPurchase.statusTips) ? payOrderPurchase.statusTips : "余额不足");
                        notifyObservers(result);
                        return;
                    } else {
                        result.relult = true;
                        result.what = 400;
                        result.errType.setErrCode(action.actionCode(), 18);
                        result.map.put("recharge_list_json", payOrderPurchase.jsonStr);
                        result.map.put("errdes", !TextUtils.isEmpty(payOrderPurchase.statusTips) ? payOrderPurchase.statusTips : "扣费失败");
                        notifyObservers(result);
                        return;
                    }
                } else {
                    PayLog.d("支付完成结果解析失败" + "|json:" + (null != payOrderPurchase ? payOrderPurchase.jsonStr : null));
                }
            }
            // Shared ending for every case that did not return: a check or purchase reply that was
            // null or had a pubStatus other than "0", or a check reply with a status other than
            // "4" and no tips.
            result.relult = true;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 13);
            notifyObservers(result);
        } catch (HttpRequestException e) {
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 14);
            notifyObservers(result);
        } catch (JSONException e) {
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 12);
            notifyObservers(result);
        } catch (Exception e) {
            result.relult = false;
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 12);
            notifyObservers(result);
        }
    }
}
