package com.fentenix.statistics;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Environment;

import com.fentenix.device.DeviceUtil;
import com.fentenix.device.GlobalInfo;
import com.fentenix.device.NetworkListener;

import java.io.File;
import java.util.Map;

public class StatisticsTracer implements OnSharedPreferenceChangeListener, NetworkListener{
	public static String	logDir			= new StringBuilder("fentenix").append(File.separator).append("statistics")
	                                                .toString();

	public static int			maxLogBytes		= 8 * 1024 * 1024;
	/**
	 * The enabled flags below are computed from maxFiles during field initialization, so they
	 * start true. Later changes to maxFiles do not affect them.
	 */
	public int maxFiles = 1;
	/**
	 * 7 * 24 * 60 * 60 = 604800, which is 7 days only when read as seconds; LogFileRoller uses
	 * milliseconds.
	 */
	public long maxAge = 7 * 24 * 60 * 60L;
	/**
	 * Both the char count that triggers an early flush and the length of FileTracer's copy buffer.
	 */
	public int bufferSize = 200;
	/** The minimum of free bytes needed. */
	// 16M
	public static long		minFreeBytes	= 16 * 1024 * 1024;

	/** Whether the external storage is used. */
	public static boolean	useExternalStorage			= false;

	/**
	 * Whether to enable this tracer.
	 */
	private volatile boolean	enabled			= maxFiles > 0;

	/** Whether to enable file tracer. */
	private volatile boolean	tracerEnabled	= maxFiles > 0;
	/** Whether to enable the statistics. */
	private volatile boolean	reportEnabled	= maxFiles > 0;
	/** the auxiliary config of the statistics tracer */
	protected static StatisticsConfig config = null;
	
	/**
	 * the statistics tracer which handles the statistics message writing work
	 */
	protected FileTracer tracer;
	
	private static StatisticsTracer instance = null;
	public static void setInstance(StatisticsTracer newInstance){
		instance = newInstance;
	}
	
	public StatisticsTracer(){
		super();
		// A per-package subdirectory, e.g. fentenix/statistics/<package> under the chosen storage
		// root.
		String individualDir = logDir + File.separator + GlobalInfo.getPackageName();

		StorageInfo externalStore = getExternalStore();
		StorageInfo internalStore = StorageInfo.of(Environment.getDataDirectory());
		boolean external = false;
		// false if no known storage has enough free space
		boolean hasSpace = true;
		File dir = null;
		// The same selection as LogTracer; it also sets the static useExternalStorage, which
		// FileTracer.openStream reads.
		if (null != externalStore) {
			// if external storage has enough space, make it the first choice
			if (externalStore.getFreeBytes() > minFreeBytes) {
				useExternalStorage = true;
				external = true;
			} else {
				// else use internal storage if it has enough space
				if (null != internalStore && internalStore.getFreeBytes() > minFreeBytes) {
					useExternalStorage = false;
					external = false;
				} else {
					hasSpace = false;
				}
			}
		} else {
			// no external storage, use internal storage
			if (null != internalStore && internalStore.getFreeBytes() > minFreeBytes) {
				useExternalStorage = false;
				external = false;
			} else if (null != internalStore) {
				hasSpace = false;
			}
		}

		// With no space on any known store, dir stays null, getFile returns null, and flushed
		// entries are dropped.
		if (external == true) {
			dir = new File(Environment.getExternalStorageDirectory(), individualDir);
		} else if (hasSpace) {
			dir = new File(GlobalInfo.getFilesDir(), individualDir);
		}

		DeviceUtil.NetworkUtil.addListener(this);
		// config is static, so each construction replaces it for every later reader.
		config = new StatisticsConfig(dir,maxFiles,maxLogBytes,bufferSize,"fentenix.statistcs.Tracer",".log",maxAge);
	}
	
	// ===============================================
	// Implementation of OnSharedPreferenceChangeListener

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key){
	}

	/**
	 * Reports the given event to the file tracer.
	 */
	public final void report(String particular, String name, Map extension){
		// Dropped unless both flags are on and StatisticsManager has set a tracer.
		if (!enabled || !tracerEnabled || null == tracer) {
			return;
		}
		tracer.trace(particular, name, extension);
	}
	
	// ===================================
	// Statistics storage.

	/**
	 * Gets the storage info of the external storage, or null if it isn't
	 * mounted.
	 */
	public static StorageInfo getExternalStore(){
		String state = Environment.getExternalStorageState();
		boolean result;
		// Read-only media counts as absent, since it cannot be written.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			result = true;
		} else {
			result = false;
		}
		if (!result) {
			return null;
		}

		return StorageInfo.of(Environment.getExternalStorageDirectory());

	}

	/**
	 * Gets the storage info of the phone storage.
	 */
	public static StorageInfo getInternalStore(){
		return StorageInfo.of(Environment.getDataDirectory());
	}

	/** Determine whether to use external storage. */
	public static boolean isExternalStorage(){
		return useExternalStorage;
	}
	
	/** Stops using the external storage. */
	public static void resetExternalStorage(){
		// Clears only the flag; FileTracer.openStream changes the config dir itself.
		useExternalStorage = false;
	}
	
}
