/*
 * Runs HTTP GET and form POST requests one at a time on a dedicated HandlerThread and reports each
 * outcome to a ResultListener. The constructor starts the thread and binds a Handler to its
 * looper. enqueueGet posts a message with what 0, which handleMessage routes to doGet; any other
 * what is treated as a POST carrying a two-element String array. Both request paths open their
 * connection through openConnection2, which applies timeouts and the optional User-Agent and
 * Referer headers, then pass the status code and body stream to handleResponse. Listener callbacks
 * therefore run on the worker thread, not on the caller's thread.
 */
package com.nhn.android.navernotice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpSender {

	/**
	 * May be null; every callback site checks it, so with a null listener requests still run but
	 * nothing is reported.
	 */
	ResultListener listener;
	String name;
	/**
	 * -1 keeps the HandlerThread's default priority; any other value is set before the thread
	 * starts.
	 */
	int priority;
	private Handler handler;
	private HandlerThread thread;
	private String referer;
	private String userAgent;
	private String cookie;

	public HttpSender(ResultListener listener, String name) {
		this(-1, listener, name);
	}

	public HttpSender(int priority, ResultListener listener, String name) {
		this.priority = priority;
		this.listener = listener;
		this.name = name;

		this.thread = new HandlerThread(this.name);

		if (this.priority != -1) {
			this.thread.setPriority(this.priority);
		}
		// The thread must be running before getLooper is called, because the Handler binds to that
		// thread's looper.
		this.thread.start();
		this.handler = new Handler(this.thread.getLooper()) {
			@Override
			public final void handleMessage(Message message) {
				if (message.what == 0) {
					doGet((String) message.obj);
				} else {
					// Non-GET messages must carry a String array whose first element is the URL
					// and whose second is the body.
					String[] params = (String[]) message.obj;

					doPost(params[0], params[1]);
				}
			}
		};
	}

	/**
	 * Returns at once; the request runs later on the worker thread, in the order messages were
	 * posted.
	 */
	public final void enqueueGet(String host) {
		Message.obtain(this.handler, 0, host).sendToTarget();
	}

	final void doGet(String host) {
		// A null URL is dropped without any listener callback, unlike the other failure paths.
		if (host != null) {
			HttpURLConnection connection = openConnection2(host);
			if (connection != null) {
				InputStream is = null;
				try {
					is = connection.getInputStream();
					// The input stream is requested before the status code. For error statuses
					// HttpURLConnection usually throws here, so such responses reach onFinished
					// through the catch rather than through handleResponse.
					handleResponse(connection.getResponseCode(), is);
				} catch (IOException e) {
					Log.e("HttpSender", e.getMessage(), e);
					if (this.listener != null) {
						this.listener.onFinished();
					}
				} finally {
					// The stream is closed as soon as handleResponse returns, so a listener must
					// read it inside onStream.
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			} else if (this.listener != null) {
				this.listener.onFinished();
			}
		}
	}

	final void doPost(String host, String postStr) {
		if (host != null) {
			HttpURLConnection connection = openConnection2(host);
			if (connection != null) {
				InputStream is = null;
				try {
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					if (!TextUtils.isEmpty(this.cookie)) {
						connection.setRequestProperty("Cookie", this.cookie);
					}

					connection.setDoOutput(true);
					// With a null body nothing is written and no length is fixed, although output
					// mode is still enabled.
					if (postStr != null) {
						// The fixed length is the UTF-8 byte count, not the character count: "a=가"
						// is three characters but five bytes.
						byte[] postData = postStr.getBytes("UTF-8");
						connection.setFixedLengthStreamingMode(postData.length);
						BufferedOutputStream os = new BufferedOutputStream(connection.getOutputStream());
						os.write(postData, 0, postData.length);
						os.flush();
						os.close();
					}

					is = connection.getInputStream();
					handleResponse(connection.getResponseCode(), is);
				} catch (IOException e) {
					Log.e("HttpSender", e.getMessage(), e);
					if (this.listener != null) {
						this.listener.onFinished();
					}
				} finally {
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			} else if (this.listener != null) {
				this.listener.onFinished();
			}
		}
	}

	private HttpURLConnection openConnection2(String targetUrl) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(targetUrl);
			// The system property ncamera.notice_host (e.g. "http://127.0.0.1:8080") takes the place
			// of the notice, count and click servers' scheme and host; path and query stay.
			String host = System.getProperty("ncamera.notice_host");
			if (host != null) {
				url = new URL(host + url.getFile());
			}
			connection = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 10 seconds; a timeout surfaces as an
			// IOException in doGet or doPost and ends in onFinished.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);

			if (this.userAgent != null) {
				connection.setRequestProperty("User-Agent", this.userAgent);
			}

			if (this.referer != null) {
				connection.setRequestProperty("Referer", this.referer);
			}
		} catch (MalformedURLException e) {
			Log.e("HttpSender", e.getMessage(), e);
			// A null return makes doGet and doPost report onFinished without sending a request.
			return null;
		} catch (IOException e) {
			Log.e("HttpSender", e.getMessage(), e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return connection;
	}

	private void handleResponse(int code, InputStream is) {
		// Only 200 counts as success; any other code, including other 2xx statuses, goes to
		// onFinished and the body is left unread.
		if (code == 200) {
			if (this.listener != null) {
				this.listener.onStream(is);
			}
		} else if (this.listener != null) {
			this.listener.onFinished();
		}
	}

	public final void quit() {
		// Stops the worker looper; HandlerThread.quit discards messages still queued, and later
		// enqueueGet calls are not delivered.
		this.thread.quit();
	}

	/**
	 * Read in openConnection2, so it applies only to requests whose connection opens after this
	 * call.
	 */
	public final void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public final void setReferer(String referer) {
		this.referer = referer;
	}
}
