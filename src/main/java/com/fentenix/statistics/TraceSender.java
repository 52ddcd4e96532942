/*
 * Uploads the cached statistics log on a worker thread. start creates a sender for one server
 * address and runs it. run reads the cache file, wraps its event lines in batches of up to 200
 * together with header, device, app and user JSON, and posts each batch. Each post tries the
 * primary address, then the backup address if one is set, and records in uploadState whether a
 * direct or a proxied connection worked. The result reaches the optional Handler as message 1026
 * or 1027.
 */
package com.fentenix.statistics;

import android.os.Handler;
import android.util.Log;

import com.fentenix.device.IoUtil;
import com.fentenix.device.NetworkUtil;
import com.fentenix.statistics.net.HttpClient2;
import com.fentenix.statistics.payload.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付SDK数据统计发送类 <br/>
 */
public final class TraceSender implements Runnable {

	private static final String TAG = "TraceSender";
    // 数据统计server地址
    protected String serverUrl;
    protected String backupUrl;

    public static String uploadUrl = System.getProperty("fentenix.stats.url", "http://stats.example:8083/useractive");

    private Thread worker;
    private Handler handler = null;

    private long startedAt = -1;
    private long finishedAt = -1;

    private int lastResultCode = -1;

    /** 数据上传通道的状态*/
    private HttpClient2.ConnectMode uploadState = HttpClient2.ConnectMode.NeverTry;  

    private TraceSender(String cachedLogPath, Handler handler) {
        this.serverUrl = cachedLogPath;
        this.handler = handler;
    }

    /**
     * Removes any pending copy of the same message before sending, so the Handler holds at most
     * one queued result per code.
     */
    private void notifyHandler(int msg) {
        if (handler != null) {
            if (handler.hasMessages(msg)) {
                handler.removeMessages(msg);
            }
            handler.sendEmptyMessage(msg);
        }
    }

    /**
     * Each call creates a new sender and a new thread, so the worker check never finds an existing
     * thread, and the learned connection mode is not shared between calls.
     */
    public static void start(String cachedLogPath, Handler handler) {
        TraceSender sender = new TraceSender(cachedLogPath, handler);
        if (sender.worker == null) {
            sender.worker = new Thread(sender, "paysdk.statistics.Upload");
        }
        if (!sender.worker.isAlive()) {
            sender.worker.start();
        }
    }

    /**
     * Returns false for a null or empty uri without sending. In the NeverTry state it posts
     * directly, and only if that fails and a proxy is configured does it post again through the
     * default proxy; the first mode that succeeds is kept.
     */
    private boolean sendWithFallback(String uri, String method, byte[] payload) {
        if (uri == null || uri.length() <= 0)
            return false;
        boolean sentSuccess = false;
        switch (uploadState) {
        case NeverTry: {
            if (sentSuccess = HttpClient2.isSuccess(HttpClient2.request(uri, method, payload, null))) {
                uploadState = HttpClient2.ConnectMode.Direct;
            } else {
                if (NetworkUtil.hasProxy()) {
                    if (sentSuccess = HttpClient2.isSuccess(HttpClient2.request(uri, method, payload,
                            HttpClient2.ProxyConfig.DEFAULT)))
                        uploadState = HttpClient2.ConnectMode.ViaProxy;
                }
            }
        }
            break;

        // Once a mode is learned, it is the only one tried; a later failure returns false without
        // switching mode.
        case Direct: {
            sentSuccess = HttpClient2.isSuccess(HttpClient2.request(uri, method, payload, null));
        }

            break;

        case ViaProxy: {
            sentSuccess = HttpClient2.isSuccess(HttpClient2.request(uri, method, payload,
                    HttpClient2.ProxyConfig.DEFAULT));
        }
            break;
        default:
            return false;
        }
        return sentSuccess;
    }

    private boolean sendToEndpoints(String method, byte[] payload) {
        // An unparsable primary address stops the upload before any request, even when a backup
        // address exists.
        try {
            // validate the server address
            new URI(serverUrl);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            return false;
        }

        boolean ret = sendWithFallback(serverUrl, method, payload);
        // The backup is tried only after the primary fails, and it uses the same connection state.
        if (ret == false && backupUrl != null) {
            ret = sendWithFallback(backupUrl, method, payload);
        }
        return ret;
    }

    /**
     * Turns any runtime failure of the send into a logged false, so run sees only success or
     * failure.
     */
    private boolean postPayload(byte[] payload) {
        boolean ret = false;
        try {
            ret = sendToEndpoints("POST", payload);
        } catch (Exception e) {
            Log.e(TAG, "Trace Send Failed", e);
        }

        return ret;
    }

    @Override
    public final void run() {

        Log.i(TAG, "BEGIN Upload with SERVER = " + serverUrl);

        // check cached file
        File cacheFile = StatisticsManager.getStatisticsFile();
        // A missing or empty cache file counts as nothing to upload and reports 1026, the same
        // code as a successful upload.
        if (cacheFile == null || !cacheFile.exists()
                || cacheFile.length() == 0) {
            notifyHandler(1026);
            Log.e(TAG, "Needn't upload statistics log~~~~");
            return;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(cacheFile));
            String line = null;

            // The header, device, app and user sections are built once and reused; only EventArray
            // is replaced for each batch.
            JSONObject payload = new JSONObject();

            // insert header to payload
            {
                JSONObject header = StatisticsManager.eventListener.toJson();
                payload.put("header", header);

            }

            // insert device info to payload
            {
                DeviceInfo deviceInfo = new DeviceInfo();
                payload.put("DeviceInfo", deviceInfo.toJson());
            }

            // insert appinfo
            {
                JSONObject appinfo = StatisticsManager.reporter.toJson();
                payload.put("AppInfo", appinfo);
            }
            
            //insert userinfo
            {
                JSONObject appinfo = StatisticsManager.fileCallback.toJson();
                payload.put("UserInfo", appinfo);
            }

            // NOTE: read EVENT lines, up to MAX_ENTRY_PAYLOAD lines per request;
            // an empty batch keeps the result of the previous one

            final int MAX_ENTRY_PAYLOAD = 200;
            boolean previousSent = false;
            boolean sent;
            while (true) {
                JSONArray eventArray = new JSONArray();
                // Blank lines are skipped, but they still use up one of the 200 slots in a batch.
                for (int i = 0; i < MAX_ENTRY_PAYLOAD; ++i) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (line.length() <= 0)
                        continue;
                    // Each non-blank line must be a single JSON object; a malformed line throws
                    // JSONException, which ends the upload as failed.
                    eventArray.put(new JSONObject(line));
                }

                if (eventArray.length() > 0) {
                    payload.put("EventArray", eventArray);
                    sent = postPayload(payload.toString().getBytes());
                    // A failed post stops the loop at once; the remaining lines stay unsent and
                    // the result is failure.
                    if (!sent) {
                        break;
                    }
                    payload.remove("EventArray");
                } else {
                    // For example, with exactly 200 lines the first batch is posted, then the next
                    // read hits end of file and leaves the array empty; sent takes the first
                    // batch's true, so the upload is reported as a success.
                    sent = previousSent;
                }

                if (line == null) {
                    break;
                }
                previousSent = sent;
            }

            IoUtil.closeQuietly(reader);

            if (sent) {
                notifyHandler(1026);
                Log.i(TAG, "END paysdk statistics Upload SUCCESS!");
            } else {
                notifyHandler(1027);
                Log.e(TAG, "END paysdk statistics Upload FAILED!");
            }

        } catch (IOException ioe) {
            notifyHandler(1027);
            Log.e(TAG, "END paysdk statistics Upload FAILED!", ioe);
        } catch (JSONException e) {
            notifyHandler(1027);
            Log.e(TAG, "END paysdk statistics Upload FAILED!", e);
        } catch (Exception e) {
            notifyHandler(1027);
            Log.e(TAG, "END Exception ERROR!", e);
        } finally {
            if (reader != null) {
                IoUtil.closeQuietly(reader);
            }
        }
    }

}
