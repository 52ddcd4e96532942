/*
 * Builds the HTTP pieces the downloader needs: a chapter URL, shared Apache HttpClient instances,
 * and GET requests with optional byte ranges. createHttpClient keeps one client per network key in
 * clientCache and reapplies the proxy setting on every call, so callers should fetch the client
 * again after the network changes. The cache is guarded by the HttpDownloader class monitor.
 * createHttpClient locks it explicitly and closeIdleConnections locks it by being static
 * synchronized. A shared thread pool for download tasks is also set up here.
 */
package com.tormedex.download3;

import android.content.Context;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.net.AccountManager;
import com.tormedex.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpDownloader {
	/**
	 * Maps a network key to a ClientHolder; it is a plain HashMap, so every access must hold the
	 * class lock.
	 */
	private static HashMap clientCache = new HashMap();
	private static int corePoolSize = 4;// 核心线程数
	private static int maxPoolSize = 128;// 最大线程数
	private static int keepAliveSeconds = 1;// 线程池中超过corePoolSize数目的空闲线程最大存活时间
	/**
	 * There are 4 core threads and a queue of 12, so the fifth through sixteenth concurrent tasks
	 * wait in the queue. Only when the queue is full are extra threads started, up to 128; beyond
	 * that the submitting thread runs the task itself.
	 */
	private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
			12);// 阻塞队列

	private static ThreadFactory threadFactory = new DownloadThreadFactory();
	private static ThreadPoolExecutor executor=new ThreadPoolExecutor(corePoolSize, 
					maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue, threadFactory,
					new ThreadPoolExecutor.CallerRunsPolicy());// 队列已满时由调用者线程执行任务

	/**
	 * Keeps the client with the params and connection manager it was built from, so that proxy
	 * changes can be made on params and idle connections closed on the manager.
	 */
	static class ClientHolder {
		HttpClient client = null;
		HttpParams params = null;
		ClientConnectionManager connectionManager = null;
	}

	/**
	 * 构建单章url
	 */
	public static String buildChapterUrl(Context context,CatelogInfo catelogInfo) {
		// For example, bookid 12 and catelogid 34 give the chapter base URL followed by
		// ?bookId=12&chapterId=34. The ids are appended without URL encoding.
		String url1 = AccountManager.getChapterUrl() + "?bookId="
				+ catelogInfo.bookid + "&chapterId="
				+ catelogInfo.catelogid;
		LogUtils.logDebug("IshuguiRequest:下载单章接口url:" + url1);
		return url1;
	}

	public static HttpClient createHttpClient(Context context) {
		synchronized (HttpDownloader.class) {
			ProxyTool proxyTool = new ProxyTool(context);

			// A cache hit reuses both the client and the same params object it was built with, so
			// the proxy edits below take effect on the cached client.
			ClientHolder clientHolder = (ClientHolder) clientCache.get(proxyTool.getNetworkKey());
			HttpClient client = clientHolder == null ? null : clientHolder.client;
			HttpParams params = clientHolder == null ? null : clientHolder.params;
			if (client == null) {
				// Create and initialize HTTP parameters
				params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);  // HTTP协议版本
				HttpProtocolParams.setContentCharset(params, "ISO-8859-1");  // 设置编码
				HttpProtocolParams.setUseExpectContinue(params, true);
				// 超时设置
				/* 从连接池中取连接的超时时间 */
				ConnManagerParams.setTimeout(params, 15000);
				/* 连接超时 */
				int ConnectionTimeOut = 15 * 1000;
				// Waiting for a pooled connection and opening a connection are each capped at 15
				// seconds; a read that stalls longer than 30 seconds fails.
				HttpConnectionParams.setConnectionTimeout(params,
						ConnectionTimeOut);
				/* 读取超时 */
				int SoTimeout = 30 * 1000;
				HttpConnectionParams.setSoTimeout(params, SoTimeout);
				// 设置连接管理器
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				// Only plain http on port 80 is registered with this connection manager.
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				// The thread-safe manager lets several download threads share one client.
				ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

				client = new DefaultHttpClient(connectionManager, params);

				// 关闭http100协议
				client.getParams().setParameter("http.protocol.expect-continue", false);
				clientHolder = new ClientHolder();
				clientHolder.client = client;
				clientHolder.params = params;
				clientHolder.connectionManager = connectionManager;
				clientCache.put(proxyTool.getNetworkKey(), clientHolder);
			}

			// This runs on every call, not only on creation, because the cached client may have
			// been set up for a different proxy state last time.
			if (proxyTool.isUsingProxy()) {
				// need using proxy
				if (params.getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
					params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}

				String hostStr = proxyTool.getProxyHost();
				// Integer.valueOf throws NumberFormatException if the port string is not numeric.
				int port = Integer.valueOf(proxyTool.getProxyPort());
				// 关闭http100协议
				client.getParams().setBooleanParameter("http.protocol.expect-continue", false);
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(hostStr, port));
			} else {
				// Without a proxy, any earlier DEFAULT_PROXY has to be removed; otherwise the
				// shared client would still route through it.
				if (params.getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
					params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}

			}

			return client;
		}

	}

	/**获取http*/
	public static HttpGet newHttpGet(String url) {
		HttpGet httpget = new HttpGet(url);
		// Identity encoding asks the server not to compress, so the body bytes match the file
		// being downloaded.
		httpget.setHeader("Accept-Encoding", "identity");
		return httpget;
	}

	/**获取http*/
	public static HttpGet newRangeHttpGet(String url, long range) {
		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("Accept-Encoding", "identity");
		httpget.setHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.1.6) Gecko/20091201 Firefox/3.5.6");
		// For range 1024 the header is bytes=1024-, which asks for everything from byte 1024 to
		// the end and so resumes a partial download. A range of 0 or less requests the whole file.
		if (range > 0) {
			httpget.setHeader("RANGE", "bytes=" + range + "-");
		}
		return httpget;
	}

	public static synchronized void closeIdleConnections() {
		if (clientCache.isEmpty()) {
			return;
		}

		Iterator iter = clientCache.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			ClientHolder clientHolder = (ClientHolder) entry.getValue();
			ClientConnectionManager connectionManager = clientHolder == null ? null : clientHolder.connectionManager;
			if (connectionManager != null) {
				// Closes connections idle for more than 5 seconds in each cached manager; a null
				// holder or null manager is skipped.
				connectionManager.closeIdleConnections(5000L, TimeUnit.MILLISECONDS);
			}

		}
	}
}
