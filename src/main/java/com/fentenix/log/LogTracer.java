package com.fentenix.log;

import android.os.Environment;

import com.fentenix.device.GlobalInfo;
import com.fentenix.statistics.StatisticsTracer;
import com.fentenix.statistics.StorageInfo;

import java.io.File;

public class LogTracer{

	/** the tracer which handles the actual work */
	protected LogFileTracer			tracer;
	private volatile boolean	enabled			= true;
	private volatile boolean	tracerEnabled	= true;

	/** whether to dispatch to {@link SystemTracer#INSTANCE} */
	private volatile boolean	sysLogEnabled	= true;
	private static LogTracer instance = null;
	public LogTracer(){
		tracer = new LogFileTracer(fileTracer);
	}

	public static void setInstance(LogTracer newInstance){
		instance = newInstance;
	}
	
	/** the default trace and extension trace dir */
	public static String	logDir			= new StringBuilder("fentenix").append(File.separator).append("logs")
	                                                .toString();

	/** Whether the external storage is used. */
	public static boolean	usingExternal	= false;

	// 8M
	public static int		maxLogBytes		= 8 * 1024 * 1024;

	/** The minimum of free bytes needed. */
	// 16M
	public static long		minFreeBytes	= 16 * 1024 * 1024;
	
	/**the manager used for getting ui LOG files*/
	protected static final LogFileRoller uiTracer;
	protected static final LogFileRoller fileTracer;

	static {

		// A per-package subdirectory, e.g. fentenix/logs/<package> under the chosen storage root.
		String individualDir = logDir + File.separator + GlobalInfo.getPackageName();

		StorageInfo externalStore = StatisticsTracer.getExternalStore();
		StorageInfo internalStore = StatisticsTracer.getInternalStore();
		boolean external = false;
		// false if no known storage has enough free space
		boolean hasSpace = true;
		File dir = null;
		
		// External storage wins when it has more than minFreeBytes (16 MB) free, and internal
		// storage is the fallback.
		if (null != externalStore) {
			// if external storage has enough space, make it the first choice
			if (externalStore.getFreeBytes() > minFreeBytes) {
				usingExternal = true;
				external = true;
			} else {
				// else use internal storage if it has enough space
				if (null != internalStore && internalStore.getFreeBytes() > minFreeBytes) {
					usingExternal = false;
					external = false;
				} else {
					hasSpace = false;
				}
			}
		} else {
			// no external storage, use internal storage
			if (null != internalStore && internalStore.getFreeBytes() > minFreeBytes) {
				usingExternal = false;
				external = false;
			} else if (null != internalStore) {
				hasSpace = false;
			}
		}

		// Without space on any known store, dir stays null and both rollers get a null base dir.
		if (external == true) {
			dir = new File(Environment.getExternalStorageDirectory(), individualDir);
		} else if (hasSpace) {
			dir = new File(GlobalInfo.getFilesDir(), individualDir);
		}
		
		// Both rollers share one dir and are told apart only by their suffix.
		uiTracer = new LogFileRoller(dir,"IAPP.ui.File.Tracer",".ui.iapplog");
		fileTracer = new LogFileRoller(dir,"IAPP.File.Tracer",".iapplog");
	}
	
	/**
	 * Trace the given message.
	 * 
	 * @param traceName the name of the trace.
	 * @param message the message to be tracer.
	 */
	public final void trace(String traceName, String message){

		// enabled gates both outputs; after that the file tracer and the system log are checked
		// independently.
		if (!enabled) {
			return;
		}

		if (tracerEnabled && null != tracer) {
			tracer.dispatch(Thread.currentThread(), System.currentTimeMillis(), traceName, message);
		}

		if (sysLogEnabled) {
			SystemTracer.INSTANCE.dispatch(Thread.currentThread(), System.currentTimeMillis(), traceName, message);
		}
	}
}
