package com.brinetec.android.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;

import com.brinetec.android.plugin.base64.Base642;
import com.brinetec.android.plugin.config.PluginConstants;
import com.brinetec.android.plugin.core.ConfigHelper;
import com.brinetec.android.plugin.core.ConfigStore;
import com.brinetec.android.plugin.http.request.HttpRequest2;
import com.brinetec.android.plugin.js.JsFunction;
import com.brinetec.android.plugin.util.FileStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面经mybridge调用的本地功能：拍照、录像、键盘、上传文件、支付结果通知、重新支付、返回
 */
final class JsFunctionImpl extends JsFunction {
    final BrinetecPluginLoadingActivity activity;

    JsFunctionImpl(BrinetecPluginLoadingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void startCamera(JSONObject params, String callBackId) {
        activity.photoCallbackId = callBackId;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PluginConstants.photoFilePath)));
        activity.startActivityForResult(intent, 0);
    }

    private void showKeyboard(String callBackId) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.webView.requestFocus();
        boolean shown = imm != null && imm.showSoftInput(activity.webView, InputMethodManager.SHOW_IMPLICIT);
        activity.jsBridge.execJsMethodFromFuncs(callBackId, new Object[]{shown ? 0 : 1, shown ? "" : "键盘不可用"});
    }

    @Override
    public void startNumberKeyboard(JSONObject params, String callBackId) {
        showKeyboard(callBackId);
    }

    @Override
    public void startCreditKeyboard(JSONObject params, String callBackId) {
        showKeyboard(callBackId);
    }

    @Override
    public void startPasswordKeyBoard(JSONObject params, String callBackId) {
        showKeyboard(callBackId);
    }

    /**
     * 支付结果（upPay.Rsp）广播给商户，插件结束
     */
    @Override
    public String notifyPayResult(String params) {
        Intent intent = new Intent(activity.broadcast);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("upPay.Rsp", params);
        activity.sendBroadcast(intent);
        activity.finish();
        return "{\"errCode\":0,\"errMsg\":\"\"}";
    }

    @Override
    public String repay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.reload();
            }
        });
        return "{\"errCode\":0,\"errMsg\":\"\"}";
    }

    @Override
    public String goBack() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                } else {
                    ConfigHelper.exitPlugin(activity);
                }
            }
        });
        return "{\"errCode\":0,\"errMsg\":\"\"}";
    }

    @Override
    public void startVedio(JSONObject params, String callBackId) {
        activity.recordCallbackId = callBackId;
        Intent intent = new Intent(activity, BrinetecVedioActivity.class);
        intent.putExtra("maxSeconds", params != null ? params.optInt("maxSeconds", 15) : 15);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void startRecord(JSONObject params, String callBackId) {
        activity.recordCallbackId = callBackId;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PluginConstants.videoFilePath)));
        activity.startActivityForResult(intent, 1);
    }

    /**
     * 把文件（路径在参数path中）Base64后上传到插件服务
     */
    @Override
    public void upFile(final JSONObject params, final String callBackId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object[] result;
                try {
                    String path = params.getString("path");
                    Map<String, String> form = new HashMap<String, String>();
                    form.put("SessionId", ConfigStore.getSessionId());
                    form.put("fileName", new File(path).getName());
                    form.put("file", Base642.encode(FileStorage.read(path)));
                    HttpRequest2 request = new HttpRequest2("/plugin/upload");
                    request.addParams(form);
                    result = new Object[]{0, "上传成功", request.execute()};
                } catch (Exception e) {
                    result = new Object[]{1, "上传失败", ""};
                }
                final Object[] args = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.jsBridge.execJsMethodFromFuncs(callBackId, args);
                    }
                });
            }
        }).start();
    }
}
