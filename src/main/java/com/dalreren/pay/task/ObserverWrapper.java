/*
 * Wraps a Serializable observer and reaches its update, addLog and getActionOrdinal methods only
 * by reflection. Each method is looked up on the observer's own class when its name matches,
 * otherwise on its direct superclass, so one level of subclassing is supported. Every reflective
 * failure is caught and printed, so the caller is unaffected.
 */
package com.dalreren.pay.task;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;

public class ObserverWrapper {//通过反射调用Observer

	private Serializable observer;//监听者

	public ObserverWrapper(Serializable observer){
		this.observer = observer;
	}

	public Serializable getObserver(){
		return observer;
	}

	/**
	 * 触发
	 * @param result
	 */
	public void notifyResult(MsgResult result){
		try {
			// Only an exact MsgResult instance is passed on; null or any subclass is dropped
			// silently.
			if(result == null || !result.getClass().getName().equals(MsgResult.class.getName()) ){
				return;
			}

			Class cls = observer.getClass();
			if(!"Observer".equals(cls.getSimpleName()) ){
				cls = cls.getSuperclass();
			}
			Method updateMethod=cls.getDeclaredMethod("update", new Class[]{boolean.class,int.class,Exception.class,String.class,String.class,Map.class});
			// Unpacks the result into six positional arguments, which must match the parameter
			// list in the lookup above.
			updateMethod.invoke(observer, result.relult,result.what,result.exception,result.errType.getErrCode(),result.errType.getErrDes(),result.map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * addLog
	 * @param stag
	 * @param tag
	 * @param err
	 */
	public void addLog(String stag, String tag, String err){
		try {
			Class cls = observer.getClass();
			if(!"Observer".equals(cls.getSimpleName()) ){
				cls = cls.getSuperclass();
			}
			Method updateMethod=cls.getDeclaredMethod("addLog", new Class[]{String.class,String.class, String.class});
			updateMethod.invoke(observer, stag, tag, err);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	public Action getAction(){

		Action action = Action.NONE;
		try{
			Class cls = observer.getClass();
			String name = "com.tormedex.pay.Observer";
			if(!name.equals(cls.getName()) ){
				cls = cls.getSuperclass();
			}
			// On any failure, including a non-numeric ordinal, the method falls back to
			// Action.NONE.
			return Action.getByOrdinal(Integer.parseInt(cls.getDeclaredMethod("getActionOrdinal").invoke(observer).toString()));

		}catch(Exception e){
			e.printStackTrace();
			return action;
		}

	}
}
