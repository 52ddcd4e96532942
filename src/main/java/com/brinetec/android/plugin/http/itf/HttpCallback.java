package com.brinetec.android.plugin.http.itf;

public abstract interface HttpCallback {
	public abstract void onSuccess(String paramString);

	public abstract void onFailure(Exception e);
}
