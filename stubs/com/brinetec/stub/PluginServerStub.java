package com.brinetec.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the brinetec card-pay plug-in server (BrinetecPluginLoadingActivity's
 * ConfigHelper.getBaseUrl(), pointed here by the system property brinetec.plugin.url).
 * In-process on 127.0.0.1 at a port it picks. POST /plugin/load and /plugin/query with
 * upPay.Req, MerchOrderId, DevInfo, KeyMd5, SessionId: a client without the current keys gets
 * {"package":{"config":..,"keys":{DesKey,SessionId}}}; a request without an order gets
 * {"errCode","info"}; otherwise the pay page for the order, whose script hands the order's result
 * (upPay.Rsp: respCode, respDesc, MerchOrderId, Status) to the plug-in through mybridge.
 * Card payment is billing: an order stays unpaid (Status 01) unless a test calls
 * {@link #markPaid(String)} (Status 02).
 */
public class PluginServerStub {
    private final HttpServer server;
    private final String keys;
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    public PluginServerStub() throws Exception {
        byte[] desKey = new byte[24];
        new SecureRandom().nextBytes(desKey);
        keys = new JSONObject().put("DesKey", android.util.Base64.encodeToString(desKey, android.util.Base64.NO_WRAP))
                .put("SessionId", Long.toHexString(new SecureRandom().nextLong())).toString();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugin/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void markPaid(String merchOrderId) {
        paid.add(merchOrderId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            Map<String, String> form = parse(readAll(ex.getRequestBody()));
            String path = ex.getRequestURI().getPath();
            String body;
            String type = "text/html;charset=utf-8";
            String currentMd5 = md5(new JSONObject(keys).toString());
            String orderId = form.get("MerchOrderId");
            if (!"/plugin/load".equals(path) && !"/plugin/query".equals(path)) {
                body = new JSONObject().put("errCode", "404").put("info", "未知请求").toString();
                type = "application/json";
            } else if (!currentMd5.equals(form.get("KeyMd5"))) {
                body = new JSONObject().put("package", new JSONObject()
                        .put("config", new JSONObject().put("SmsPattern", "验证码:(\\d+)").put("LbsTime", "3000"))
                        .put("keys", new JSONObject(keys))).toString();
                type = "application/json";
            } else if (orderId == null || orderId.isEmpty()) {
                body = new JSONObject().put("errCode", "1001").put("info", "订单号为空").toString();
                type = "application/json";
            } else {
                String amount = "";
                try {
                    amount = new JSONObject(form.get("upPay.Req")).optString("Amount");
                } catch (Exception ignored) {
                }
                JSONObject rsp = new JSONObject().put("respCode", "0000").put("respDesc", "成功")
                        .put("MerchOrderId", orderId).put("Status", paid.contains(orderId) ? "02" : "01");
                body = "<html><head><meta charset=\"utf-8\"/></head><body>"
                        + "<div id=\"order\">订单 " + orderId + " 金额 " + amount + " 元</div>"
                        + "<script>var payResult=" + rsp + ";"
                        + "function finish(){mybridge.syn('notifyPayResult', JSON.stringify(payResult));}</script>"
                        + "<button onclick=\"finish()\">完成</button></body></html>";
            }
            byte[] bytes = body.getBytes("utf-8");
            ex.getResponseHeaders().add("Content-Type", type);
            ex.getResponseHeaders().add("Set-Cookie", "PSESSION=" + Integer.toHexString(form.hashCode()) + "; Path=/");
            ex.sendResponseHeaders(200, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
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

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
            }
        }
        return map;
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("utf-8");
    }
}
