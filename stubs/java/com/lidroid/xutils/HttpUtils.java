/*
 * Stand-in for the xUtils library (com.lidroid.xutils 2.x, not served), written from the
 * app's callers: only the members they use.
 */
package com.lidroid.xutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Sends requests through Apache HttpClient on a fixed thread pool and delivers the reply text
 * to the callback on the main thread.
 */
public class HttpUtils {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int threadPoolSize = 3;
	private String responseTextCharset = "UTF-8";
	private ExecutorService executor;
	private CloseableHttpClient client;

	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
		return this;
	}

	public HttpUtils configResponseTextCharset(String charSet) {
		this.responseTextCharset = charSet;
		return this;
	}

	public void send(HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		start();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost post = new HttpPost(url);
					post.setEntity(params.getEntity());
					HttpResponse response = client.execute(post);
					StatusLine status = response.getStatusLine();
					byte[] body = EntityUtils.toByteArray(response.getEntity());
					if (status.getStatusCode() < 200 || status.getStatusCode() >= 300) {
						fail(callBack, new HttpException(status.toString()));
						return;
					}
					final String text = body == null ? "" : new String(body, responseTextCharset);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(text));
						}
					});
				} catch (Exception e) {
					fail(callBack, new HttpException(e));
				}
			}
		});
	}

	private void fail(final RequestCallBack<String> callBack, final HttpException error) {
		Throwable cause = error.getCause() != null ? error.getCause() : error;
		final String msg = cause.getMessage() != null ? cause.getMessage() : cause.toString();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	// The pool and the client are made on the first send, after the config calls.
	private synchronized void start() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadPoolSize, r -> {
				Thread t = new Thread(r, "HttpUtils");
				t.setDaemon(true);
				return t;
			});
			client = createClient(threadPoolSize);
		}
	}

	/**
	 * A client for http:// urls (all the app's urls are). https is not registered: under
	 * Robolectric the android-all jar's old org.apache.http.conn.ssl classes take the place of
	 * httpclient's, and httpclient's default TLS setup fails on them (NoSuchFieldError).
	 */
	static CloseableHttpClient createClient(int maxConnections) {
		PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		connectionManager.setMaxTotal(maxConnections);
		connectionManager.setDefaultMaxPerRoute(maxConnections);
		return HttpClients.custom().setConnectionManager(connectionManager).build();
	}
}
