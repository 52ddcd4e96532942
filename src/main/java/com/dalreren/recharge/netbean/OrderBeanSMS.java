package com.dalreren.recharge.netbean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 短信充值订单：逐条发送的短信（号码、内容）
 */
public class OrderBeanSMS extends OrderBase {
    public ArrayList<RequestOrderBean> requests = new ArrayList<RequestOrderBean>();

    @Override
    public OrderBeanSMS parseJSON(JSONObject json) {
        super.parseJSON(json);
        JSONObject pri = pri(json);
        JSONArray list = pri != null ? pri.optJSONArray("smsList") : null;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                RequestOrderBean bean = new RequestOrderBean();
                bean.orderNum = item.optString("orderNum", orderNum);
                bean.phone = item.optString("phone");
                bean.content = item.optString("content");
                requests.add(bean);
            }
        }
        return this;
    }

    /**
     * 一条短信及其发送状态（1成功，2失败）
     */
    public static class RequestOrderBean {
        public String orderNum;
        public String phone;
        public String content;
        public String status;
        public String desc;
    }
}
