/*
 * Runs one PayTask2 on an executor thread, but skips it when a task with the same params and
 * action key is already in TaskExecutor.pendingTasks. While the task runs, the observer is
 * attached as a listener and gets a start log line. The listener and the key are both released in
 * finally.
 */
package com.dalreren.pay.task;

import com.dalreren.api.UtilDalreren;
import com.dalreren.bean.Action;
import com.dalreren.executor.TaskBase;
import com.dalreren.util.Logger;

class ActionTask extends TaskBase {

	/**
	 * Runnable that built this task; only its params are read here, to form the dedupe key.
	 */
	final TaskRunnable dispatcher;
	/*
	 * 任务
	 */
	final PayTask2 task;
	/*
	 * 任务监听
	 */
	final ObserverWrapper observer;
	/*
	 * 动作
	 */
	final Action action;

	ActionTask(TaskRunnable dispatcher,String namePrefix,int priority, PayTask2 task, Action action,ObserverWrapper observer)  {
		super(namePrefix,priority);
		this.dispatcher=dispatcher;
		this.task=task;
		this.action=action;
		this.observer=observer;
	}

	/**
	 * 执行
	 */
	@Override
	public void run() {
		super.run();

		Logger.log(true,task.recordTag,"======> v"+UtilDalreren.getPayDexTime()+ ",task:"+this);

		String key=TaskExecutor.taskKey(dispatcher.params, action);
		// putIfAbsent is atomic, so of two tasks with the same params and action only the first
		// proceeds, and the second returns without touching the observer.
		if(TaskExecutor.pendingTasks.putIfAbsent(key, action.name()) != null) return;//已有同步任务

		/*
		 * 加入任务
		 */
		if(observer!=null){
		    task.addListener(observer);
		    observer.addLog(action.name() + ">", "", "");
		}
		/*
		 * 执行任务
		 */
		try {
			// Runs synchronously on this thread; the finally block clears the key even if execute
			// throws, otherwise later identical requests would keep being skipped.
			task.execute();
		} finally {
			/*
			 * 解除监听
			 */
			if(observer!=null){
			    task.removeListener(observer);
			}

			/*
			 * 解除锁
			 */
			TaskExecutor.pendingTasks.remove(key);
		}

		Logger.log(true,task.recordTag, "<------ v"+UtilDalreren.getPayDexTime()+ ",task:"+this + "\n<\n<\n\n");

	}

}
