/*
 * Static helpers shared by the screens: a POST wrapper that turns every outcome into a JSONObject
 * message on the caller's Handler, toast and progress dialog helpers, a connectivity check, and
 * two private SharedPreferences stores, one for member data and one for the chosen address.
 * isLogin and AddHashMap both read the MEMBER_ID entry of the member store. So saveValue must have
 * stored that entry after login, and clearValues removes it on logout.
 */
package com.sellenex.control;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.alnera.httptools.AddressCommand;
import com.alnera.httptools.ApplicationHome;
import com.alnera.httptools.SingleInstanceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 公共工具类：网络请求、提示、进度框、本地存储
 */
public class Futil {

	// 会员信息存储
	private static final String MEMBER_STORE = "member";
	// 收货地址存储
	private static final String ADDR_STORE = "addr";

	/**
	 * A single static dialog; it holds the Context it was built with until dismissProgress clears
	 * it.
	 */
	private static ProgressDialog progressDialog;

	// 存取方法忽略mode参数：两个存储都是私有的(Android 7起不允许MODE_WORLD_WRITEABLE)

	/**
	 * POST请求，返回的JSONObject以what为标识发给handler；
	 * 请求或解析失败时发送{"state":"0","return_data":错误信息}
	 */
	public static void xutils(String url, HashMap<String, String> map,
			final Handler handler, final int what) {
		RequestParams params = new RequestParams();
		// Every map entry becomes a form body field. An empty map sends a POST with no fields, and
		// a null map throws here before any request is made.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		SingleInstanceUtils.getHttpUtilsInstance().send(HttpMethod.POST, url,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A body that is not a JSON object, such as an HTML error page, fails to
						// parse and is reported with state 0, just like a network error.
						try {
							sendResult(handler, what, new JSONObject(
									responseInfo.result));
						} catch (JSONException e) {
							sendFailure(handler, what, e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						sendFailure(handler, what, msg);
					}
				});
	}

	/**
	 * Gives failures the shape state "0" plus return_data, so a handler reads a single JSONObject
	 * message for either outcome.
	 */
	private static void sendFailure(Handler handler, int what, String msg) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("state", "0");
			obj.put("return_data", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResult(handler, what, obj);
	}

	private static void sendResult(Handler handler, int what, JSONObject obj) {
		// obtainMessage makes this handler the target and sets what and obj, so the result runs on
		// the handler's own thread.
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/**
	 * 添加会员id和session_key
	 */
	public static void AddHashMap(HashMap<String, String> map) {
		Context context = ApplicationHome.getContext();
		// Both values come from the member store; when no one is logged in they are empty strings,
		// not missing keys.
		map.put(AddressCommand.MEMBER_ID,
				getValue(context, AddressCommand.MEMBER_ID, Context.MODE_PRIVATE));
		map.put(AddressCommand.SESSION_KEY,
				getValue(context, AddressCommand.SESSION_KEY, Context.MODE_PRIVATE));
	}

	public static void showMessage(String msg) {
		Toast.makeText(ApplicationHome.getContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 显示进度对话框(同时只有一个)
	 */
	public static void showProgress(Context context) {
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
	}

	public static void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) ApplicationHome
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 保存会员信息
	 */
	public static void saveValue(Context context, String key, String value,
			int mode) {
		context.getSharedPreferences(MEMBER_STORE, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * 读取会员信息，没有时返回""
	 */
	public static String getValue(Context context, String key, int mode) {
		return context.getSharedPreferences(MEMBER_STORE, Context.MODE_PRIVATE).getString(key,
				"");
	}

	/**
	 * 保存选中的收货地址
	 */
	public static void saveValue2(Context context, String key, String value,
			int mode) {
		// A separate file from the member store, so clearValues on logout does not erase the saved
		// address.
		context.getSharedPreferences(ADDR_STORE, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * 读取选中的收货地址，没有时返回""
	 */
	public static String getValue2(Context context, String key, int mode) {
		return context.getSharedPreferences(ADDR_STORE, Context.MODE_PRIVATE).getString(key,
				"");
	}

	/**
	 * 是否已登录(存有member_id)
	 */
	public static boolean isLogin() {
		// A stored empty string and a missing key both read as "", and either one means logged
		// out.
		return !getValue(ApplicationHome.getContext(), AddressCommand.MEMBER_ID,
				Context.MODE_PRIVATE).equals("");
	}

	/**
	 * 清空会员信息(退出登录)
	 */
	public static void clearValues(Context context) {
		// Removes every key in the member store, including the nickname and avatar entries that
		// My_Fragment reads, but leaves the address store untouched.
		context.getSharedPreferences(MEMBER_STORE, Context.MODE_PRIVATE).edit()
				.clear().commit();
	}
}
