/*
 * Entry point that wraps each request in a TaskRunnable and keeps that work off the Android main
 * thread. A call from the main looper is queued on a single-thread dispatcher; any other call runs
 * on the caller's thread. TaskRunnable then hands the work to taskExecutor or asyncExecutor.
 * pendingTasks holds the keys of tasks in progress for ActionTask's dedupe.
 */
package com.dalreren.pay.task;

import android.content.Context;
import android.os.Looper;

import com.dalreren.bean.Action;
import com.dalreren.executor.TaskPoolExecutor;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {

	private static final Executor mainDispatcher=Executors.newSingleThreadExecutor();
	public static final Executor taskExecutor = Executors.newSingleThreadExecutor();
	public static final Executor asyncExecutor = new TaskPoolExecutor();

	public static String appToken = "";

	public static void submit(Context context,Map params,int actionCode,Serializable observer){
		synchronized (TaskExecutor.class) {
			Runnable dispatcher= new TaskRunnable(actionCode,observer,context,params);
			if(Looper.myLooper() == Looper.getMainLooper()){
				mainDispatcher.execute(dispatcher);
			}else{
				dispatcher.run();
			}
		}
	}

	/**
	 * 获取任务key值
	 * @param params
	 */
	static String taskKey(Map params,Action action){
		// The key is params.toString() followed by the action name, so it depends on the map's
		// iteration order.
		StringBuffer key=new StringBuffer();
		if(params != null){
			key.append(params.toString());
		}
		if (action != null) {
			key.append(action.name());
		}
		return key.toString();
	}


    /**
     * 单任务队列
     */
	final static ConcurrentMap pendingTasks=new ConcurrentHashMap();
}
