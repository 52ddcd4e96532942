/*
 * Supplies the request to run; AsyncExecute asks for it on its worker thread.
 */
package com.brinetec.android.plugin.http.itf;

import com.brinetec.android.plugin.http.request.HttpRequest2;

public interface HttpRequestSource {
	public HttpRequest2 getRequest();
}
