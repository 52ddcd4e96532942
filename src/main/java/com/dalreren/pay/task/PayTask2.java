/*
 * Base class for one action's work: subclasses implement execute, and this class supplies the
 * context, params, a log tag and a listener list. Results and remote log lines fan out to every
 * listener through ObserverWrapper. ActionTask adds a listener before each execute call and
 * removes it afterwards. The wait and sleep helpers swallow interruption.
 */
package com.dalreren.pay.task;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class  PayTask2 {
	protected Map<String, String> params;//业务参数;
	public Context context;//运行环境

	protected Action action= Action.NONE;//动作
	protected String recordTag;
	protected String bookId, chapterId;
	protected List<ObserverWrapper> listeners= new ArrayList<ObserverWrapper>();//监听列表

	public PayTask2(Context context,Map params, Action action){
		this.context= context;
		this.params= params;
		this.action= action;

		if(params != null) {
			bookId = (String) params.get("book_id");
			chapterId = (String) params.get("chapter_id");
			if(!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId)) {
				// With both ids present the tag reads, for example, buy-12_34 for book 12 and
				// chapter 34; otherwise the action name is used below.
				recordTag = "buy-" + bookId + "_" + chapterId;
			}

		}
		if(TextUtils.isEmpty(recordTag)) {
			recordTag = action.name();
		}

	}
	/**
	 * 执行任务
	 */
	abstract public void execute();
	/**
	 * 暂缓执行
	 * @param delay
	 */
	public void pauseWait(long delay){
		try{
			// wait must hold this object's monitor; a notify on the task ends the wait early, and
			// an interrupt also ends it without being re-raised.
			synchronized (this) { wait(delay); }
		}
		catch (InterruptedException e) {
		}
	}

	/**
	 * 通知监听
	 * @param msgResult
	 */
	public void dispatchResult(MsgResult msgResult){
		if(msgResult != null) {
			logInfo("pay_result error_code=" + msgResult.errType.getErrCode() );
			if(msgResult.map != null && Logger.isDebugEnabled()) {
				// The tag is added to the result map only in debug mode, before the listeners see
				// it.
				msgResult.map.put("err_record_tag",recordTag);
			}
		}
		for (Object listener : listeners) {
			((ObserverWrapper)listener).notifyResult(msgResult);
		}
	}

	/**
	 * 添加监听
	 * @param listener
	 */
	public void addListener(ObserverWrapper listener){
		listeners.add(listener);
	}
	/**
	 * 删除监听
	 * @param listener
	 */
	public void removeListener(ObserverWrapper listener){
		listeners.remove(listener);
	}

	/**
	 * 错误信息
	 * @param tag
	 */
	public void logError(String tag){
		if(!TextUtils.isEmpty(recordTag)) {
			Logger.log(false,recordTag,tag);
		}
	}

	/**
	 * 信息
	 * @param tag
	 */
	public void logInfo(String tag){
		if(!TextUtils.isEmpty(recordTag)) {
			Logger.log(true,recordTag,tag);
		}
	}
	/**
	 * remotelog
	 * @param stag
	 * @param tag
	 * @param err
	 */
	public void notifyLog(String stag, String tag, String err) {
		for (Object listener : listeners) {
			((ObserverWrapper)listener).addLog(stag, tag, err);
		}
	}

	/**
	 * 休眠
	 * @param millis
	 */
	public void sleepFor(long millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 判断存储卡是否挂载
	 * @return
	 */
	public boolean isStorageMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
	}
}
