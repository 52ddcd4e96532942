package com.miberia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics collector com.miberia.analysis.sdk.ApiAgent uploads to
 * (POST form at &lt;baseUrl&gt;/client/postClientData2). In-process on 127.0.0.1 at a port it picks;
 * the SDK reaches it through the system property miberia.stats.url (its fixed host is never
 * called). Keeps every accepted report; a report without appkey or device id is refused (400).
 */
public class StatsCollectorStub {
    private final HttpServer server;
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();

    public StatsCollectorStub() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/client/postClientData2", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) {
        try {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : readAll(ex.getRequestBody()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            boolean ok = "POST".equals(ex.getRequestMethod()) && form.get("appkey") != null && form.get("deviceid") != null;
            byte[] body = (ok ? "{\"flag\":1}" : "{\"flag\":-1}").getBytes("UTF-8");
            ex.sendResponseHeaders(ok ? 200 : 400, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
            if (ok) {
                reports.add(form);
            }
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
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
}
