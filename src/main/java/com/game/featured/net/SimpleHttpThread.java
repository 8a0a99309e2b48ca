package com.game.featured.net;

import android.os.Handler;
import android.os.Looper;

import com.game.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background worker: requests run one after another off the UI thread.
 */
public class SimpleHttpThread {

	public static final String LOG_TAG = "SimpleHttpThread";

	protected ExecutorService _executor;

	/**
	 * Must run before any request, since _executor is null until then.
	 */
	public void init() {
		_executor = Executors.newSingleThreadExecutor();
	}

	// Hands the answer to observer, if any: on the UI thread when callbackOnUiThread.
	public void postAsyncRequest(final String url, final String body, final SimpleHttpObserver observer, final boolean callbackOnUiThread) {
		_executor.execute(new Runnable() {
			@Override
			public void run() {
				final byte[] response = request(url, body);
				if (null != observer) {
					deliver(new Runnable() {
						@Override
						public void run() {
							observer.onAsyncHttpComplete(null != response, response);
						}
					}, callbackOnUiThread);
				}
			}
		});
	}

	protected static void deliver(Runnable callback, boolean onUiThread) {
		if (onUiThread) {
			// Posted callbacks run later on the main thread. Otherwise the callback runs on the
			// worker and holds up the next request.
			new Handler(Looper.getMainLooper()).post(callback);
		} else {
			callback.run();
		}
	}

	// A GET when body is null, else a POST: the answer's body, or null on failure.
	protected static byte[] request(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading may each take up to 15 seconds.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (null != body) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Every status but 200, other 2xx included, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read gives -1 at end of stream. It gives 0 only for an empty buffer, which buf never
			// is.
			for (int n; (n = in.read(buf)) > 0;) {
				data.write(buf, 0, n);
			}
			in.close();
			return data.toByteArray();
		} catch (Exception e) {
			// Any exception, a malformed URL included, is logged and turns into null.
			LogUtil.w(LOG_TAG, "request failed: " + url, e);
			return null;
		}
	}
}
