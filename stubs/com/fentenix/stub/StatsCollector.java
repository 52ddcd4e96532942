package com.fentenix.stub;

import com.fentenix.statistics.TraceSender;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the statistics collector of the payment SDK (TraceSender.uploadUrl), which can't
 * be had. An in-process HTTP server on 127.0.0.1 that accepts the POSTed batches and keeps their
 * bodies so a run can read them back; it answers {@link #status} (200 unless a test sets a
 * failure). {@link #start} points the SDK at it (system property fentenix.stats.url and
 * TraceSender.uploadUrl).
 */
public final class StatsCollector implements HttpHandler {
	private final HttpServer server;
	private final List<String> posts = new ArrayList<String>();
	/** HTTP status of the answers. */
	public volatile int status = 200;

	private StatsCollector() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
	}

	public static StatsCollector start() throws Exception {
		StatsCollector collector = new StatsCollector();
		collector.server.start();
		String url = "http://127.0.0.1:" + collector.server.getAddress().getPort() + "/useractive";
		System.setProperty("fentenix.stats.url", url);
		TraceSender.uploadUrl = url;
		return collector;
	}

	public void stop() {
		server.stop(0);
	}

	/** The bodies of the POSTs received so far, in order. */
	public synchronized List<String> getPosts() {
		return new ArrayList<String>(posts);
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			int answer = status;
			if (answer == 200 && "POST".equals(exchange.getRequestMethod())) {
				synchronized (this) {
					posts.add(body.toString("UTF-8"));
				}
			}
			exchange.sendResponseHeaders(answer, -1);
		} catch (Exception e) {
			// the client sees the connection closed
		} finally {
			exchange.close();
		}
	}
}
