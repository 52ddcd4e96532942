package com.miberia.analysis.sdk.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpsUtils {
	private static DefaultHttpClient sharedClient = null;

	// Builds a socket factory that trusts the certificates in the bundled keystore.
	public static SSLSocketFactory createSslSocketFactory(Context context) {
		SSLSocketFactory sslSocketFactory = null;
		try {
			KeyStore keyStore = KeyStore.getInstance("bks");
			InputStream inputStream = context.getResources().getAssets()
					.open("client.bks");
			try {
				keyStore.load(inputStream, "KEYSTORE_PASSWORD".toCharArray());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			sslSocketFactory = new SSLSocketFactory(keyStore);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sslSocketFactory;
	}

	public static DefaultHttpClient getHttpClient(Context context) {
		BasicHttpParams httpParams;
		synchronized (HttpsUtils.class) {
			if (sharedClient == null) {
				try {
					SSLSocketFactory sslSocketFactory = createSslSocketFactory(context);
					sslSocketFactory
							.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

					httpParams = new BasicHttpParams();

					HttpProtocolParams.setVersion(httpParams,
							HttpVersion.HTTP_1_1);
					HttpProtocolParams
							.setContentCharset(httpParams, "ISO-8859-1");
					HttpProtocolParams.setUseExpectContinue(httpParams, true);
					ConnManagerParams.setTimeout(httpParams, 10 * 1000);
					HttpConnectionParams.setConnectionTimeout(httpParams,
							10 * 1000);
					HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);

					SchemeRegistry schemeRegistry = new SchemeRegistry();
					schemeRegistry.register(new Scheme("http",
							PlainSocketFactory.getSocketFactory(), 80));
					schemeRegistry.register(new Scheme("https",
							sslSocketFactory, 443));

					ClientConnectionManager cm = new ThreadSafeClientConnManager(
							httpParams, schemeRegistry);

					sharedClient = new DefaultHttpClient(cm, httpParams);
				} catch (Exception e) {
					e.printStackTrace();
					// The fallback client is not cached, so setup is retried on the next call.
					return new DefaultHttpClient();
				}
			}
			return sharedClient;
		}
	}
}
