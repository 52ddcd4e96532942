/*
 * Shows an image fetched from a URL, using a process-wide cache shared through RemoteImageManger.
 * setImage serves a cached bitmap at once or starts a background download. The download stores a
 * decoded bitmap in the cache, and its completion step on the UI thread either shows that bitmap
 * or calls setImage again, which counts as a retry for the same URL. The url and retryCount fields
 * tie each completed download to the image currently requested.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import com.fentenix.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class RemoteImageView extends ImageView {

	private View placeholderView;
	/**
	 * Static, so every instance shares the same retry limit.
	 */
	private static int maxRetries = 3;
	private String url;
	private int retryCount;

	private Integer defaultImageRes;

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns the Content-Length of an HTTP 200 response. It returns 0 for any other status and
	 * for any exception, including the cast failing on a non-HTTP URL. getContentLength gives -1
	 * when the length is unknown, and the connection is always disconnected.
	 */
	public int getFileSize(String url) {
		URLConnection conn = null;
		try {
			conn = new URL(url).openConnection();
			if (((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getContentLength();
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}

	}

	public void setDefaultImage(Integer id) {
		this.defaultImageRes = id;
	}

	public void setImage(String url, View placeholderView) {
		this.placeholderView = placeholderView;
		if (url != null && !url.equals("")) {
			// A repeat of the current URL counts as a retry. A first download plus three failed
			// retries means the fifth call sees retryCount 4 and returns, so at most four
			// downloads happen. This applies even when the image is cached, so repeated calls with
			// one URL eventually stop updating the view.
			if (this.url != null && this.url.equals(url)) {
				this.retryCount++;
				if (this.retryCount > maxRetries) {
					return;
				}
			} else {
				this.url = url;
				this.retryCount = 0;

			}
			// On a cache hit the bitmap is set right away and placeholderView is made visible.
			// placeholderView must therefore be non-null here.
			if (RemoteImageManger.getInstance().getImageCache().isCached(url)) {
				setImageBitmap((Bitmap) RemoteImageManger.getInstance()
						.getImageCache().get(url));
				placeholderView.setVisibility(View.VISIBLE);
			} else {
				new DownLoadImageTask().execute(url);
			}
		} else {
			// A null or empty URL shows the default image if one is set, and otherwise leaves the
			// view unchanged.
			if (defaultImageRes != null)
				this.setImageResource(defaultImageRes);
		}
	}

	/**
	 * Downloads and decodes one URL on a background thread. It returns the URL so that
	 * onPostExecute can look up the result in the cache.
	 */
	public class DownLoadImageTask extends AsyncTask<String, Void, String> {
		private InputStream inputStream = null;

		@Override
		protected String doInBackground(String... param) {
			String url = null;

			try {
				url = param[0];
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inInputShareable = true;
				options.inPurgeable = true;
				options.inPreferredConfig = Bitmap.Config.ALPHA_8;
				getFileSize(url);

				inputStream = new URL(url).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null,
						options);
				// A failed decode leaves the cache empty for this URL. onPostExecute then treats
				// that as a failure and retries.
				if (bitmap != null) {
					RemoteImageManger.getInstance().getImageCache()
							.put(url, bitmap);
				}
			} catch (Exception e) {
				Logger.log("DownLoadImageTask---->doInBackground:"
						+ e.getMessage());
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e2) {
					Logger.log("DownLoadImageTask---->doInBackground:"
							+ e2.getMessage());
				}
			}
			// Returned even when the download fails, so the UI-thread step can still check the
			// cache and retry.
			return url;
		}

		@Override
		protected void onPostExecute(String param) {
			// Skips results for a URL this view no longer wants. This stops a slow earlier
			// download from replacing a newer image.
			if (param.equals(RemoteImageView.this.url)) {
				Bitmap bitmap = (Bitmap) RemoteImageManger.getInstance()
						.getImageCache().get(param);
				if (bitmap == null) {
					RemoteImageView.this.setImage(param,
							RemoteImageView.this.placeholderView);
				} else {
					RemoteImageView.this.placeholderView
							.setVisibility(View.VISIBLE);
					RemoteImageView.this.setImageBitmap(bitmap);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the download starts, showing the default image while it
			// loads.
			if (RemoteImageView.this.defaultImageRes != null) {
				setImageResource(RemoteImageView.this.defaultImageRes);
			}
		}
	}
}
