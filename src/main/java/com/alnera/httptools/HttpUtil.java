/*
 * Fetches a URL's response body as bytes, building a fresh Apache HttpClient for each call and
 * choosing GET or POST from a lowercase method string.
 */
package com.alnera.httptools;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	public static byte[] loadData(String url,String method) throws ClientProtocolException, IOException {
		byte[] bs = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpUriRequest httpUriRequest = null;

		// Matching is exact and case-sensitive, so "GET", null or any other value leaves the
		// request null when it reaches execute.
		if ("get".equals(method)) {
			httpUriRequest = new HttpGet(url);
		} else if ("post".equals(method)) {
			httpUriRequest = new HttpPost(url);
		}

		HttpResponse httpResponse = httpClient.execute(httpUriRequest);

		// Only a 200 status reads the entity; any other status returns null, so callers must check
		// for null as well as catch IOException.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity httpEntity = httpResponse.getEntity();
			bs = EntityUtils.toByteArray(httpEntity);
		}
		// the client is made for this one call: release its connections
		httpClient.getConnectionManager().shutdown();
		return bs;
	}
}
