/*
 * Builds and sends a multipart POST as soon as it is constructed, with each map entry as a text
 * part and the file at filePath as the part named "file". The string reply is parsed into a
 * JSONObject and handed to the listener.
 */
package com.alnera.httptools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 上传文件：参数和文件以multipart方式POST，返回的JSON交给listener
 */
public class GetJSONObjectPostFile {

	public GetJSONObjectPostFile(String url, HashMap<String, String> map,
			String filePath, final GetJsonListener listener) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		params.addBodyParameter("file", new File(filePath));
		SingleInstanceUtils.getHttpUtilsInstance().send(HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							listener.onSuccessed(new JSONObject(
									responseInfo.result));
						} catch (JSONException e) {
							// A reply that is not valid JSON reaches the listener the same way as
							// a network failure, wrapped in an HttpException that carries the
							// parse message.
							listener.onFailed(new HttpException(e),
									e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.onFailed(error, msg);
					}
				});
	}
}
