/*
 * Receives a JSON request's outcome: the parsed object, or an error with its message.
 */
package com.alnera.httptools;

import org.json.JSONObject;

import com.lidroid.xutils.exception.HttpException;

/**
 * 请求返回JSON的回调
 */
public interface GetJsonListener {

	void onSuccessed(JSONObject result);

	void onFailed(HttpException error, String msg);
}
