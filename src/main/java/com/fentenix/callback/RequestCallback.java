package com.fentenix.callback;

import org.json.JSONObject;

/**
 * Result of one request to the payment server, on the main thread: onPreExecute before it is sent,
 * then dismissPD and either onPostExeute with the reply or onError when no reply could be had.
 */
public interface RequestCallback {
	void onPreExecute();

	void dismissPD();

	void onPostExeute(JSONObject response);

	void onError(JSONObject response);
}
