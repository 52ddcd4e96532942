/*
 * Receives an HTTP request's outcome: the response text, or the exception that made it fail.
 */
package com.brinetec.android.plugin.http.itf;

public abstract interface HttpCallback {
	public abstract void onSuccess(String content);

	public abstract void onFailure(Exception e);
}
