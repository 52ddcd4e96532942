/*
 * Base class for every recharge task. The constructor copies the common book and chapter fields
 * out of the params map. Subclasses implement execute and report through notifyObservers, which
 * hands each result to every registered ObserverProxy. TaskRunnable adds and removes the observer
 * around execute, so a result sent after removal reaches no one.
 */
package com.dalreren.recharge.action;

import android.content.Context;

import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.utils.PayLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充值任务抽象类
 */
public abstract class RechargeActionTask {
    protected Context context;
    /**
     * Starts as NONE, but the constructor always overwrites it; a null action throws at
     * action.name() below.
     */
    public RechargeAction action = RechargeAction.NONE;
    protected String actionName;//这个属性为了在抓错误日志的时候区分是那个方法内的
    protected HashMap params;
    protected String bookId;//书的标识id
    protected String chapterId;//基准章节id
    protected String chapterPosition;//购买章节的位置
    protected String readAction;//访问的入口
    protected String lastChapterId;//上次的基准点
    protected List observers = new ArrayList();

    public RechargeActionTask(Context context, HashMap params, RechargeAction action) {
        this.context = context;
        this.params = params;
        this.action = action;
        this.actionName = action.name();
        // With null params every copied field stays null, and getParam returns its default.
        if (params != null) {
            this.bookId = (String) params.get("bookId");
            this.chapterId = (String) params.get("chapterId");
            this.chapterPosition = (String) params.get("chapter_position");
            this.readAction = (String) params.get("read_action");
            this.lastChapterId = (String) params.get("chapter_last_id");
        }
    }

    /**
     * 给调用者的get方法
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public String getParam(String key, String defaultValue) {
        // The value is cast to String, so a non-String value under the key throws
        // ClassCastException. A key mapped to null returns null rather than the default, because
        // containsKey is still true.
        if (null != params && null != key && params.containsKey(key)) {
            return (String) params.get(key);
        }
        return defaultValue;
    }

    /**
     * 执行方法
     */
    public abstract void execute();

    /**
     * 观察者设置 <br>
     * 添加
     *
     * @param observer
     */
    public void addObserver(ObserverProxy observer) {
        // Duplicates are kept: adding the same proxy twice makes notifyObservers call it twice,
        // and removeObserver drops only the first copy.
        this.observers.add(observer);
    }

    /**
     * 通知观察者<br>
     * 开启日志记录时在结果中标记actionName
     *
     * @param result
     */
    public void notifyObservers(RechargeMsgResult result) {
        //统一异常拼接以actionName分割
        if (null != result && null != result.map)
            if (PayLog.recordOn())
                result.map.put("err_record_tag", actionName);

        // Every proxy receives the same result object, in the order it was added, so the
        // "err_record_tag" entry written just above is shared by all of them.
        for (Object observer : observers) {
            ((ObserverProxy) observer).forwardResult(result);
        }
    }

    /**
     * 观察者设置 <br>
     * 移除
     *
     * @param observer
     */
    public void removeObserver(ObserverProxy observer) {
        this.observers.remove(observer);
    }
}
