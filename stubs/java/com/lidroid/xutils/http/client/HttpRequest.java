/*
 * Stand-in for the xUtils library (com.lidroid.xutils 2.x, not served), written from the
 * app's callers: only the members they use.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * The app only sends POST.
	 */
	public enum HttpMethod {
		POST
	}
}
