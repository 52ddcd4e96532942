/*
 * Turns an action code, params and an observer into a configured task and submits it. run
 * initialises networking and app config, then waits for the configured delays. It derives a
 * priority offset from order_state and pay_times, picks a PayTask2 subclass and executor by
 * action, and wraps the task in an ActionTask. An unknown action reports an error result to the
 * observer straight away, and nothing runs.
 */
package com.dalreren.pay.task;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.config.AppConfig;
import com.dalreren.action.impl.BookChapterUpdateAction;
import com.dalreren.action.impl.LoginImpl;
import com.dalreren.action.impl.MonthlyCancelAction;
import com.dalreren.action.impl.MonthlyDetailAction;
import com.dalreren.action.impl.MonthlyPayAction;
import com.dalreren.action.impl.PageFetchAction;
import com.dalreren.action.impl.PaymentRunner;
import com.dalreren.action.impl.RegisterTask;
import com.dalreren.action.impl.RewardTicketTask;
import com.dalreren.action.impl.UnicomRecharge;
import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.executor.TaskPoolExecutor;
import com.dalreren.util.Logger;
import com.dalreren.net.NetHelper;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Executor;

final class TaskRunnable implements Runnable {

	final int actionCode;//动作序号
	/**
	 * Raw observer object; it is wrapped in an ObserverWrapper when run starts.
	 */
	final Serializable data;
	final Context context;
	final Map params;

	TaskRunnable(int actionCode,Serializable observer,Context context,Map params){
		this.actionCode=actionCode;
		this.data=observer;
		this.context=context;
		this.params=params;
	}

	@Override
	public void run() {
		Action action = Action.getByOrdinal(this.actionCode);
		Logger.debug("## Action:"+action);
		ObserverWrapper observer=new ObserverWrapper(this.data);//监听者
		/* init Net Helper */
		NetHelper.init(context);
		//init Appconfig
		AppConfig appConfig = new AppConfig(context);
		// Shared static token, overwritten by every run.
		TaskExecutor.appToken = appConfig.getAppToken();


		//按配置延时
		try{
			// A missing or non-numeric config value makes Long.valueOf throw, and the empty catch
			// then skips that delay.
			TaskPoolExecutor.sleepFor(Long.valueOf(appConfig.getConfig("task_low_delay")));
		}catch (Exception ex){
		}

		try {
			TaskPoolExecutor.pauseWait(Long.valueOf(appConfig.getConfig("task_empty_delay")));
		}catch (Exception ex){
		}

        int orderState = -1;
		int initDelayMillis = 0;
		/*
		 * generate log filter tag
		 */
		String stag = null;
		if (params == null) {
			stag = null;
		} else {
			stag = (String)(params.get("desc_from"));
		}
		// Log filter suffix: desc_from "web" yields "-web", an absent or empty value yields "",
		// and the result is appended to the ActionTask name.
		stag = TextUtils.isEmpty(stag) ? "" : "-" + stag ;

		/*
		 * check order state
		 */
		if (params != null && params.containsKey("order_state")) {
			// order_state must be a numeric string, otherwise parseInt throws out of run; for
			// example 2 gives an offset of 10, 3 gives 0, and any other value gives 20.
			orderState = Integer.parseInt((String) params.get("order_state"));
			switch (orderState) {
				case 2 : {
					initDelayMillis = 10;
					break;
				}
				case 3 : {
					initDelayMillis = 0;
					break;
				}
				default : {
					initDelayMillis = 20;
				}
			}
			String retryTag = (String) params.get("pay_times");
			// pay_times "1" overrides the state-based offset with 30.
			if ("1".equals(retryTag) ) {
				initDelayMillis = 30;
			}

		}
		PayTask2 task =null;//支付任务
		Executor executor=TaskExecutor.taskExecutor;//执行容器
		int priority = -1;

		switch (action) {
		case IMPLICIT:
		case ONEKEY:
		case OSLOGIN:
		case ACCOUNT:
		case AUTO_ONEKEY: {
            task =new LoginImpl(this.context,params,this.action());// login
            // For example, order_state 2 gives priority 2011, while order_state 3 gives just 0 + 2
            // = 2; with no order_state the priority is 2001.
            int basedelay = 2001+initDelayMillis;
			if (3 == orderState) {
				priority = initDelayMillis + 2;
			}else{
				priority = basedelay + 0;
			}
            executor = TaskExecutor.asyncExecutor;
            break;
		}
		//注册及获取验证码
		case USER_NAME_REGIST_GET_VERIFY:
		case USER_NAME_REGIST_COMMIT:{
			task =new RegisterTask(this.context,params,action);
			priority = 2001+initDelayMillis;
			executor = TaskExecutor.asyncExecutor;
            break;
		}
		case SINGLECHAPTER:
		case SINGLEBOOK:
		case TENCHAPTERS:
		case TWEENTYCHAPTERS: {
            task =new PaymentRunner(this.context,params,action);//购买支付
            priority = 1 + initDelayMillis;
            executor=TaskExecutor.asyncExecutor;
            break;
		}
		case ALIPAYRECHARGE:
		case UNICOMRECHARGE:
		case TELECOMRECHARGE:
		case RECHARGE_PULL_VERIFY_CODE:
		case RECHARGE_ENSURE_COMMIT:{
			//充值、充值预下单及充值确定下单
			task =new UnicomRecharge(this.context,params,action);
			priority = 1 + initDelayMillis;
			executor=TaskExecutor.asyncExecutor;
			break;
		}
		case UPDATE_CHAPTERS:{
			//后续章节更新
			task =new BookChapterUpdateAction(this.context,params,action);
			executor=TaskExecutor.taskExecutor;
			break;
		}
		case MONTHLY_PAY:{
			task =new MonthlyPayAction(this.context,params,action);
			executor=TaskExecutor.taskExecutor;
			break;
		}
		case MONTHLY_CANCEL:{
			task =new MonthlyCancelAction(this.context,params,action);
			executor=TaskExecutor.taskExecutor;
			break;
		}
		case MONTH_DETAIL:{
			task =new MonthlyDetailAction(this.context,params,action);
			executor=TaskExecutor.taskExecutor;
			break;
		}
		case REWARD_TICKET:{
			task =new RewardTicketTask(this.context,params,action);
			executor=TaskExecutor.taskExecutor;
			break;
		}
		case CM_NET_CONNECT:{
            task =new PageFetchAction(this.context,params,action);
            executor=TaskExecutor.taskExecutor;
            break;
        }
		default: {
			// No task is created, so nothing is submitted below; the observer only receives this
			// result.
			MsgResult result  = new MsgResult();
			result.map.put("err_page", "Action 未知");
			observer.notifyResult(result);
			executor=TaskExecutor.taskExecutor;
			break;
		}
		}
		/*
		 * 检查任务
		 */
		if (task != null) {
			// The task is named by the action plus the stag suffix and carries the priority
			// computed above.
			executor.execute(new ActionTask(this, action +stag,priority, task, action, observer));
		}
	}

	/**
	 * Re-derives the action from actionCode, the same value as the local variable in run.
	 */
	private Action action() {
		return Action.getByOrdinal(this.actionCode);
	}
}
