package com.tormedex.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recharge ways and their amounts, as the recharge SDK hands them on (recharge_list_json:
 * pri.list[{type, name, moneyList[{id, type, name}]}]).
 */
public class RechargeListBeanInfo extends ResBean {

    private static final long serialVersionUID = 1L;

    private List<RechargeListBean> rechargeBeanList;

    public List<RechargeListBean> getRechargeBeanList() {
        return rechargeBeanList;
    }

    @Override
    protected void parsePri(JSONObject reply) {
        JSONObject pri = reply.optJSONObject("pri");
        JSONArray ways = pri == null ? null : pri.optJSONArray("list");
        if (ways != null) {
            rechargeBeanList = new ArrayList<RechargeListBean>();
            for (int i = 0; i < ways.length(); i++) {
                rechargeBeanList.add(new RechargeListBean(ways.optJSONObject(i)));
            }
        }
    }

    public static class RechargeListBean {
        private final String type;
        private final String name;
        private final List<RechargeMoneyBean> rechargeMoneyList = new ArrayList<RechargeMoneyBean>();

        RechargeListBean(JSONObject way) {
            type = way.optString("type");
            name = way.optString("name");
            JSONArray money = way.optJSONArray("moneyList");
            for (int i = 0; money != null && i < money.length(); i++) {
                rechargeMoneyList.add(new RechargeMoneyBean(money.optJSONObject(i)));
            }
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public List<RechargeMoneyBean> getRechargeMoneyList() {
            return rechargeMoneyList;
        }
    }

    public static class RechargeMoneyBean {
        private final String id;
        private final String type;
        private final String name;

        RechargeMoneyBean(JSONObject money) {
            id = money.optString("id");
            type = money.optString("type");
            name = money.optString("name");
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
