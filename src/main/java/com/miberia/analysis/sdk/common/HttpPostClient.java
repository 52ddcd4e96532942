/*
 * Sends a map of string parameters as a URL-encoded UTF-8 form POST and wraps the outcome in an
 * HttpResult. URLs starting with "https" use a client from HttpsUtils.getHttpClient; all others
 * use a new DefaultHttpClient. Status 200 marks success and any other status marks failure, and
 * both keep the URL-decoded body. An exception yields failure, with content set to a JSON object
 * whose "err" field holds the exception text.
 */
package com.miberia.analysis.sdk.common;

import android.content.Context;

import com.miberia.analysis.sdk.model.HttpResult;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostClient {
	public static long bufferSize = 256l;
	public static String charset = " HTTP.UTF_8";

	public static HttpResult postForm(Context context, String actionUrl, Map paramsMap) {
		HttpResult httpResult = new HttpResult();

		DefaultHttpClient client = null;
		if (actionUrl.startsWith("https")) {
			client = HttpsUtils.getHttpClient(context);
		}else{
			client = new DefaultHttpClient();
		}
		HttpPost httpPost = new HttpPost(actionUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// 为请求增加参数
		if (paramsMap != null) {
			Iterator i = paramsMap.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
		        params
				.add(new BasicNameValuePair(
						key, 
						(String) paramsMap .get( key)));
		    }
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = client.execute(httpPost);
			int resultCode = response.getStatusLine().getStatusCode();

			// The one-argument URLDecoder.decode uses the platform default charset and turns "+"
			// into a space.
			String result = URLDecoder.decode(EntityUtils.toString(response
					.getEntity()));
			switch (resultCode) {
			case 200:
				httpResult.setSuccess(true);
				httpResult.setContent(result);
				break;

			default:
				CommonUtils.logDebugWithTag("skywalker", "error:"+resultCode+result);
				httpResult.setSuccess(false);
				httpResult.setContent(result);
				break;
			}

		} catch (Exception e) {
             try {
	        	 JSONObject json = new JSONObject();
	        	 json.put("err", e.toString());
	             String misss = json.toString();
	             httpResult.setSuccess(false);
	             httpResult.setContent(misss);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// Only the plain client created here is shut down; the client obtained from HttpsUtils is
		// left open.
		if (!actionUrl.startsWith("https")) {
			client.getConnectionManager().shutdown();
		}
		CommonUtils.logDebug("postResult: " + httpResult.getContent());
		return httpResult;
	}
}
