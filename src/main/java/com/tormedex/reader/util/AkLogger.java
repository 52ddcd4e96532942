/*
 * Wraps android.util.Log behind the static level: debug logs only at level 3 or lower, info at 4
 * or lower, warn at 5 or lower, error at 6 or lower, and logException prints at 5 or lower;
 * otherwise the logging methods return -1. With the default 7 all of them are silent.
 */
package com.tormedex.reader.util;

import android.util.Log;

public class AkLogger
{

	public static int level = 7;

	public static int getLevel()
	{
		return level;
	}

	public static int debug(String msg)
	{
		return debugTagged("akreader", msg);
	}

	public static int debugTagged(String tag, String msg)
	{
		if (level > 3)
			return -1;
		else
		    return Log.d(tag, msg);
	}

	public static void logException(Exception e)
	{
		if (level < 6)
		    e.printStackTrace();
	}

	public static int error(String msg)
	{
		return errorTagged("akreader", msg);
	}


	public static int errorTagged(String tag, String msg)
	{
		if (level > 6)
			return -1;
		else
		    return Log.e(tag, msg);
	}

	public static int info(String msg)
	{
		return infoTagged("akreader", msg );
	}


	public static int infoTagged(String tag, String msg)
	{
		if (getLevel() > 4)
			return -1;
		else
		    return Log.i(tag, msg);
	}

	public static int warn(String msg)
	{
		if (level > 5)
		{
			return -1;
		}
		else
		{
			// Element 1 is the caller of warn, since element 0 is warn itself.
			StackTraceElement funcP=new Exception().getStackTrace()[1];
			
		    if(funcP!=null)
		        return Log.w("akreader-todo", msg+ "[Class:"+funcP.getClassName()+",Func:"+funcP.getMethodName()+",L:"+funcP.getLineNumber()+"]");
		    else 
		    	return Log.w("akreader-todo", msg);
		}
	}

}
