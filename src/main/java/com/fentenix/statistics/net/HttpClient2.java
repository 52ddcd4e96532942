package com.fentenix.statistics.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/** Plain HTTP requests of the statistics upload, direct or through the system proxy. */
public final class HttpClient2 {
	private static final int TIMEOUT = 15000;

	/** How the upload channel last got through. */
	public enum ConnectMode {
		NeverTry, Direct, ViaProxy
	}

	/** A proxy to go through; DEFAULT is the system's http.proxyHost/http.proxyPort. */
	public static final class ProxyConfig {
		public static final ProxyConfig DEFAULT = new ProxyConfig();

		Proxy toProxy() {
			String host = System.getProperty("http.proxyHost");
			if (host == null || host.length() == 0) {
				return Proxy.NO_PROXY;
			}
			int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
		}
	}

	/** The outcome of one request: the HTTP status, or -1 when it could not be made. */
	public static final class Result {
		public final int status;

		Result(int status) {
			this.status = status;
		}
	}

	public static Result request(String uri, String method, byte[] body, ProxyConfig proxy) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(uri);
			connection = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy.toProxy()));
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				byte[] buffer = new byte[1024];
				while (in.read(buffer) != -1) {
					// the reply body is not used
				}
				in.close();
			}
			return new Result(status);
		} catch (Exception e) {
			return new Result(-1);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static boolean isSuccess(Result result) {
		return result != null && result.status == HttpURLConnection.HTTP_OK;
	}
}
