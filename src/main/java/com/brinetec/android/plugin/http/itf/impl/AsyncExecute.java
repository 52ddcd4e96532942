/*
 * Runs one HTTP request off the main thread with AsyncTask and hands the outcome to an
 * HttpCallback. execute2 stores the source and callback, then starts the task. doInBackground
 * fetches and executes the request and keeps any exception in a field. onPostExecute then runs on
 * the main thread and turns a null result into onFailure and any other result into onSuccess. An
 * AsyncTask can be executed only once, so each request needs a new instance.
 */
package com.brinetec.android.plugin.http.itf.impl;

import android.os.AsyncTask;

import com.brinetec.android.plugin.http.request.HttpRequest2;
import com.brinetec.android.plugin.http.itf.HttpCallback;
import com.brinetec.android.plugin.http.itf.HttpExecutor;
import com.brinetec.android.plugin.http.itf.HttpRequestSource;

public class AsyncExecute extends AsyncTask<Void, Void, String> implements
		HttpExecutor {
	private HttpCallback callback;
	private HttpRequestSource requestSource;
	/**
	 * Set on the worker thread and read in onPostExecute. It stays null if the request returned
	 * null without throwing, so onFailure then receives null.
	 */
	private Exception error;

	private String requestInBackground() {
		HttpRequest2 request = this.requestSource.getRequest();
		try {
			String resp = request.execute();
			return resp;
		} catch (Exception e) {
			this.error = e;
		}
		return null;
	}

	@Override
	public final void execute2(HttpRequestSource requestSource,
			HttpCallback callback) {
		this.requestSource = requestSource;
		this.callback = callback;
		// Both fields must be assigned before this call, because the worker thread reads them.
		super.execute(new Void[0]);
	}

	protected String doInBackground(Void[] params) {
		return requestInBackground();
	}

	@Override
	protected void onPostExecute(String content) {
		if (content == null) {
			this.callback.onFailure(this.error);
		} else {
			this.callback.onSuccess(content);
		}
	}

}
