package com.tormedex.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalreren.bean.Action;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 计费SDK的结果观察者。SDK经ObserverWrapper以反射调用update、addLog和getActionOrdinal，
 * 这里把结果转到主线程交给Listener。
 */
public class Observer implements Serializable {
    private final transient Context context;
    private final transient Listener listener;
    private final Action action;

    public Observer(Context context, Listener listener, Action action) {
        this.context = context;
        this.listener = listener;
        this.action = action;
    }

    public int getActionOrdinal() {
        return action.ordinal();
    }

    /**
     * what: 200/202 成功（以结果的last_action、否则本动作回调onSuccess）；204 显示等待；205 关闭等待；其余失败。
     * 结果的map先复制，SDK之后再改动它不影响回调。
     */
    public void update(final boolean result, final int what, Exception e, String errCode, String errDes, Map map) {
        final Map params = map != null ? new HashMap(map) : new HashMap();
        if (errCode != null && errCode.length() > 0 && !params.containsKey("err_code")) {
            params.put("err_code", errCode);
        }
        if (errDes != null && errDes.length() > 0 && !params.containsKey("errdes")) {
            params.put("errdes", errDes);
        }
        if (e != null) {
            Log.w("Observer", action + " " + errCode, e);
        }
        Action resultAction = action;
        try {
            if (params.get("last_action") != null) {
                resultAction = Action.valueOf((String) params.get("last_action"));
            }
        } catch (IllegalArgumentException ex) {
        }
        final int actionOrdinal = resultAction.ordinal();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case 200:
                    case 202:
                        listener.onSuccess(actionOrdinal, params);
                        break;
                    case 204:
                        listener.onStatusChange(1, params);
                        break;
                    case 205:
                        listener.onStatusChange(2, params);
                        break;
                    default:
                        listener.onFail(params);
                        break;
                }
            }
        });
    }

    public void addLog(String stag, String tag, String err) {
        Log.d("Observer", stag + " " + tag + " " + err);
    }
}
