/*
 * Offers static entry points for recording statistics events, requesting uploads and finding the
 * statistics file, all routed through one lazily built manager. Each entry point does nothing
 * until GlobalInfo reports it is initialized. The constructor builds a FileTracer from the config
 * that the parent constructor has just created from its storage choice, then registers itself with
 * the parent class.
 */
package com.fentenix.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import com.fentenix.device.GlobalInfo;
import com.fentenix.trace.payload.FileCallback;
import com.fentenix.statistics.payload.Header;
import com.fentenix.trace.payload.Reporter;

import java.io.File;
import java.util.Map;

/**
 * 用以上层业务方调用的工具类
 */
public final class StatisticsManager extends StatisticsTracer{
      public static Header eventListener = null;
	
	  public static Reporter  reporter      = null;
	 
	  public static FileCallback fileCallback  = null;
	  
	/** Singleton instance */
	private static volatile StatisticsManager	instance	= null;

	  private static final BroadcastReceiver lifecycleReceiver = new LifecycleReceiver();

	protected StatisticsManager(){
		super();
		tracer = new FileTracer(config);
		/**
		 * register this as the current tracer instance of the super class
		 */
		StatisticsTracer.setInstance(this);
	}

	/**
	 * Double-checked locking on the class; because the field is volatile, other threads see only a
	 * fully constructed manager.
	 */
	private static StatisticsManager getInstance(){
		if (null == instance) {
			synchronized (StatisticsManager.class) {
				if (null == instance) {
					instance = new StatisticsManager();
				}
			}
		}
		return instance;
	}

	/** make the log upload action asynchronously now */
	public static void uploadNow(){
		if (GlobalInfo.isInitialized() && getInstance().tracer != null) {
			((FileTracer)getInstance().tracer).requestUpload();
		}
	}

	/**
	 * Once GlobalInfo is initialized, later calls are ignored entirely, so the listener, reporter
	 * and callback from the first call stay in place.
	 */
	public static void init(Context context,Header eventListener,Reporter reporter,FileCallback callback){
		if (!GlobalInfo.isInitialized()) {
			GlobalInfo.init(context);
			StatisticsManager.eventListener = eventListener;
			StatisticsManager.reporter = reporter;
			StatisticsManager.fileCallback = callback;
			if (GlobalInfo.isInitialized() && getInstance().tracer != null) {
				((FileTracer)getInstance().tracer).requestUpload();
			}
		}
	}

	/**
	 * 记录统计日志
	 */
	public static void record(String particular, String name, Map extension){
		// Events recorded before init are dropped rather than queued.
		if (GlobalInfo.isInitialized()) {
			getInstance().report(particular, name, extension);
		}
	}

    public static File getStatisticsFile(){
    	if (GlobalInfo.isInitialized() && getInstance().tracer != null) {
    		return ((FileTracer)getInstance().tracer).getConfig().getFile();
    	}else{
    		return null;
    	}
    }

	/** Stores the current time as the pause time. */
	static void recordPauseTime(){
		Context context = GlobalInfo.getContext();
		if (context != null) {
			// Mode 0 opens a private preferences file named statistics_run_time, and commit writes
			// the time synchronously.
			SharedPreferences.Editor editor = context.getSharedPreferences("statistics_run_time", 0).edit();
			editor.putLong("pause_time", System.currentTimeMillis());
			editor.commit();
		}
	}

	/** Stores the current time as the resume time. */
	static void recordResumeTime(){
		Context context = GlobalInfo.getContext();
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("statistics_run_time", 0).edit();
			editor.putLong("resume_time", System.currentTimeMillis());
			editor.commit();
		}
	}
}
