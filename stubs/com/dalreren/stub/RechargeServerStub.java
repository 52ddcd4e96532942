package com.dalreren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tormedex.stub.BookApiServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the recharge server behind com.dalreren.recharge.net.NetConfig (the fixed IP in
 * NetConfig is never called: the app's "serviceUrl" param or the system property
 * dalreren.recharge.url points at this server). Runs in-process on 127.0.0.1 at a port it picks.
 * POST form json=&lt;{"pub":..,"pri":..}&gt;&amp;call=&lt;code&gt; at /asg/portal.do:
 * 191 recharge ways and amounts, 196 purchase check, 197 purchase (deducts the user's balance),
 * 192 order for a recharge package, 193 pay-result notification (credits the package only for
 * orders the client reports paid, result "1"). Also the carrier's SMS confirmation at
 * /ybksms/api/confirmPayment (verify code must be the order's, "0" = ok).
 * Balances start at 0 and live per userId while the server runs. With books set, the chapters of
 * the book API stand-in's books are sold as it serves them: free ones at no cost, charged ones from
 * the balance (the check pays them when it can), which also marks them paid there.
 */
public class RechargeServerStub {
    /** ways the server offers: type, name, amounts (yuan) */
    private static final String[][] WAYS = {
            {"ALIPAY_MOBILE_PAY", "支付宝", "10", "30"},
            {"SMS", "短信", "2", "5"},
            {"IAPP_PAY", "爱贝", "10", "50"},
            {"BRINETEC", "银行卡", "20", "50"},
    };
    private static final int CHAPTER_PRICE = 10;

    private final HttpServer server;
    private final Map<String, Integer> balances = new ConcurrentHashMap<String, Integer>();
    private final Map<String, String[]> orders = new ConcurrentHashMap<String, String[]>();
    private final Set<String> bought = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orderSeq = new AtomicInteger(1000);
    public final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();
    /** The book API stand-in whose books are sold here (null: every chapter costs CHAPTER_PRICE). */
    public volatile BookApiServer books;

    public RechargeServerStub() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/asg/portal.do", ex -> handle(ex, false));
        server.createContext("/ybksms/api/confirmPayment", ex -> handle(ex, true));
        server.start();
    }

    public String serviceUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/asg/portal.do";
    }

    public String smsConfirmUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ybksms/api/confirmPayment";
    }

    public int balance(String userId) {
        Integer b = balances.get(userId);
        return b == null ? 0 : b;
    }

    /** A test's own credit to the user's balance. */
    public void addBalance(String userId, int amount) {
        balances.merge(userId, amount, Integer::sum);
    }

    /** The verify code the carrier texts the user for an order (SMS union-wap pay). */
    public String smsCode(String orderNum) {
        String[] order = orders.get(orderNum);
        return order != null ? order[3] : null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex, boolean smsConfirm) {
        try {
            Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
            String reply;
            if (smsConfirm) {
                JSONObject data = new JSONObject(form.get("data"));
                String[] order = orders.get(data.optString("transactionid"));
                boolean ok = order != null && data.optString("verifycode").equals(order[3]);
                reply = new JSONObject().put("resultcode", ok ? "0" : "1")
                        .put("resultmsg", ok ? "成功" : "验证码错误").toString();
            } else {
                String call = form.get("call");
                calls.merge(call, 1, Integer::sum);
                JSONObject json = new JSONObject(form.get("json"));
                reply = answer(call, json.optJSONObject("pub"), json.optJSONObject("pri")).toString();
            }
            byte[] body = reply.getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=stub" + server.getAddress().getPort());
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String call, JSONObject pub, JSONObject pri) throws Exception {
        String userId = pub != null ? pub.optString("userId") : "";
        JSONObject out = new JSONObject();
        if (userId.length() == 0) {
            return out.put("pub", new JSONObject().put("status", "1").put("msg", "no user"));
        }
        out.put("pub", new JSONObject().put("status", "0"));
        JSONObject r = new JSONObject();
        int balance = balance(userId);
        if ("191".equals(call)) {
            JSONArray support = pri.optJSONArray("supportList");
            JSONArray list = new JSONArray();
            for (String[] way : WAYS) {
                if (support != null && !support.toString().contains("\"" + way[0] + "\"")) {
                    continue;
                }
                JSONArray money = new JSONArray();
                for (int i = 2; i < way.length; i++) {
                    money.put(new JSONObject().put("id", way[0] + "_" + way[i]).put("type", way[0]).put("name", way[i] + "元"));
                }
                list.put(new JSONObject().put("type", way[0]).put("name", way[1]).put("moneyList", money));
            }
            r.put("list", list).put("remainSum", String.valueOf(balance)).put("priceUnit", "看点");
        } else if ("196".equals(call) && buy(userId, pri, 1)) {
            r.put("status", "4").put("remainSum", String.valueOf(balance(userId))).put("priceUnit", "看点");
        } else if ("196".equals(call)) {
            boolean enough = balance >= CHAPTER_PRICE;
            r.put("status", enough ? "1" : "2").put("remainSum", String.valueOf(balance)).put("priceUnit", "看点")
                    .put("price", String.valueOf(CHAPTER_PRICE))
                    .put("lotsTips", new JSONArray().put(new JSONObject().put("action", enough ? "1" : "3")
                            .put("afterNum", "1").put("lotsTips", "购买本章").put("totalPriceTips", CHAPTER_PRICE + "看点")));
        } else if ("197".equals(call)) {
            int n = 1;
            try {
                n = Math.max(1, Integer.parseInt(pri.optString("afterNum")));
            } catch (NumberFormatException ignored) {
            }
            boolean served = books != null && books.chapters(pri.optString("bookId")) != null;
            int cost = CHAPTER_PRICE * n;
            if (served ? buy(userId, pri, n) : balance >= cost) {
                if (!served) {
                    balances.put(userId, balance - cost);
                }
                r.put("status", "1").put("statusTips", "购买成功");
            } else {
                r.put("status", "3").put("statusTips", "余额不足");
            }
            r.put("remainSum", String.valueOf(balance(userId))).put("priceUnit", "看点");
        } else if ("192".equals(call)) {
            String id = pri.optString("id");
            int us = id.lastIndexOf('_');
            if (us < 0) {
                return out.put("pub", new JSONObject().put("status", "1").put("msg", "unknown package"));
            }
            String orderNum = "O" + orderSeq.incrementAndGet();
            String yuan = id.substring(us + 1);
            String code = String.valueOf(100000 + Math.abs(orderNum.hashCode()) % 900000);
            orders.put(orderNum, new String[]{userId, yuan, id.substring(0, us), code});
            r.put("orderNum", orderNum).put("retCode", "0000").put("retMsg", "").put("environment", "00")
                    .put("orderInfo", id.startsWith("BRINETEC")
                            ? new JSONObject().put("MerchOrderId", orderNum).put("Amount", yuan).toString()
                            : id.startsWith("IAPP_PAY")
                            ? "waresname=" + yuan + "元书券&price=" + Integer.parseInt(yuan) * 100 + "&cporderid=" + orderNum
                            : "out_trade_no=" + orderNum + "&total_fee=" + yuan)
                    .put("smsList", new JSONArray().put(new JSONObject().put("orderNum", orderNum)
                            .put("phone", "10690000").put("content", "CZ" + orderNum)))
                    .put("cptoken", "t" + orderNum).put("cpid", "stub").put("cpkey", "k").put("transactionid", orderNum)
                    .put("userdefined", userId).put("typeid", "1");
        } else if ("193".equals(call)) {
            JSONArray list = pri.optJSONArray("list");
            String result = "2";
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                String[] order = item != null ? orders.remove(item.optString("orderNum")) : null;
                if (order != null && order[0].equals(userId) && "1".equals(item.optString("result"))) {
                    balances.put(userId, balance(userId) + Integer.parseInt(order[1]) * 100);
                    result = "1";
                }
            }
            r.put("result", result).put("tips", "1".equals(result) ? "充值成功" : "充值未完成")
                    .put("remainSum", String.valueOf(balance(userId))).put("priceUnit", "看点");
        } else {
            return out.put("pub", new JSONObject().put("status", "1").put("msg", "unknown call " + call));
        }
        return out.put("pri", r);
    }

    /**
     * Buys n chapters of a book of the book API stand-in from baseChapterId when the balance pays
     * the charged ones not bought yet; false when it can't, or the book is not served.
     */
    private boolean buy(String userId, JSONObject pri, int n) {
        String bid = pri.optString("bookId");
        String[][] chapters = books == null ? null : books.chapters(bid);
        List<String> due = new ArrayList<String>();
        for (int i = 0, from = -1; chapters != null && i < chapters.length; i++) {
            from = from < 0 && chapters[i][0].equals(pri.optString("baseChapterId")) ? i : from;
            if (from >= 0 && i < from + n && "1".equals(chapters[i][3]) && !bought.contains(userId + ":" + bid + ":" + chapters[i][0])) {
                due.add(chapters[i][0]);
            }
        }
        if (chapters == null || balance(userId) < CHAPTER_PRICE * due.size()) {
            return false;
        }
        balances.put(userId, balance(userId) - CHAPTER_PRICE * due.size());
        for (String cid : due) {
            bought.add(userId + ":" + bid + ":" + cid);
            books.markPaid(bid, cid);
        }
        return true;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
