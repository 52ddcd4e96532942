/*
 * Runs the request supplied by a source and reports its outcome to a callback.
 */
package com.brinetec.android.plugin.http.itf;

public abstract interface HttpExecutor {

	public abstract void execute2(HttpRequestSource requestSource,
			HttpCallback callback);

}
