package com.tormedex.net;

import android.content.Context;

import com.iss.http.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's book server calls: a form POST of "json" (the parameters) and "call" (the
 * interface) to AccountManager.getSourceIp().
 */
public class NetApi {

    private static NetApi instance;

    private NetApi(Context context) {
    }

    public static synchronized NetApi getInstance(Context context) {
        if (instance == null) {
            instance = new NetApi(context);
        }
        return instance;
    }

    /** Follows the book: the server pushes its new chapters to this client. */
    public String followBook(String bookId, String chapterId, String clientId) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("bookId", bookId);
        json.put("chapterId", chapterId);
        json.put("clientId", clientId);
        return post("followBook", json);
    }

    private String post(String call, JSONObject json) throws HttpException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(AccountManager.getSourceIp()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "json=" + URLEncoder.encode(json.toString(), "UTF-8") + "&call=" + call;
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[4096];
            int n;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            while ((n = in.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }
}
