/*
 * Signs a user in by phone number and password. onCreate builds the views and a full-screen
 * warning popup in inIt, then attaches listeners in setListener. The login click posts a "login"
 * request with code -5. On state "1" the handler stores the returned profile fields through
 * Futil.saveValue, opens LearnCloudActivity and finishes; when a photo URL came back, it also
 * downloads the image on a background thread and saves it as a JPEG. Any other state, or empty
 * input, puts a message into the popup.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.alnera.httptools.ApplicationHome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {

	// 初始化控件
	private ImageView btn_back; // 返回
	private TextView btn_toRegister;// 去注册
	private TextView btn_forgotPass;// 忘记密码
	private TextView btn_login;// 登陆
	private EditText et_phoneNumber;// 电话号码
	private EditText et_pass;// 密码
	private Context context = this;
	private String phoneNumber;// 手机号码
	private String password;// 密码
	private Intent intent;
	private PopupWindow popwindow;
	private View popView;
	private TextView tv_warning;
	private Button btn_OK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// inIt must come first: setListener calls methods on the views it assigns and would hit
		// null fields otherwise.
		inIt();
		setListener();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Only replies for the -5 code sent by the login click are handled here.
			if (msg.what == -5) {
				JSONObject object = (JSONObject) msg.obj;
				try {
					String state = object.getString("state");
					if (state.equals("1")) {
						JSONObject return_data = object
								.getJSONObject("return_data");
						Futil.showMessage("登陆成功!");
						String member_id = return_data.getString("member_id");
						String name = return_data.getString("name");
						String nick_name = return_data.getString("nick_name");
						String phone = return_data.getString("phone");
						String trname = return_data.getString("trname");
						String signature = return_data.getString("signature");
						String photohead = return_data.getString("photohead");
						Log.v("TAG", "photohead(" + photohead + ")");
						String session_key = return_data
								.getString("session_key");
						// member_id is saved before savaImage runs, because the image file name
						// reads it back from storage.
						Futil.saveValue(context, "member_id", member_id, Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue(context, "session_key", password, Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue(context, "name", name, Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue(context, "nick_name", nick_name, Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue(context, "phone", phone, Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue(context, "trname", trname, Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue(context, "signature", signature, Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue(context, "photohead", photohead, Context.MODE_WORLD_WRITEABLE);
						Futil.saveValue(context, "session_key", session_key, Context.MODE_WORLD_WRITEABLE);
						// The next screen starts and this one finishes before the avatar download
						// begins; that download then runs on its own thread.
						intent = new Intent(LoginActivity.this, LearnCloudActivity.class);
						startActivity(intent);
						finish();
						
						
						// An empty photo URL skips the download entirely, so no "head" value is
						// saved on that path.
						if (photohead != null && !photohead.equals("")) {
							savaImage(photohead);
						}
					} else {
						// Failed login: the server's message fills the popup, which is shown at
						// the bottom over popView.
						tv_warning.setText(object.getString("return_data"));
						popwindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	private void savaImage(final String avatar) {
		// Network and file work run off the main thread; failures are only printed, and the
		// profile values saved earlier stay as written.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpGet get = new HttpGet(avatar);
					HttpResponse res = new DefaultHttpClient().execute(get);
					InputStream in = res.getEntity().getContent();
					Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					// When the response does not decode as an image, nothing is stored and no file
					// is written.
					if (bm != null) {
						String sj1 = "";
						// Builds four random digits, each 0 to 8 because nextInt(9) excludes 9,
						// for example "3071".
						for (int i = 0; i < 4; i++) {
							sj1 = sj1 + new Random().nextInt(9);
						}
						// The name is "_" + member id + "_" + 14-digit timestamp + "_" + the four
						// digits + ".jpg"; for member 42 and digits 3071 it starts "_42_" and ends
						// "_3071.jpg".
						String portraitName = "_"
								+ Futil.getValue(
										ApplicationHome.getContext(),
										"member_id", Context.MODE_WORLD_WRITEABLE)
								+ "_"
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()) + "_" + sj1 + ".jpg";
						// The name is saved under "head" before the file is written, so it stays
						// stored even if writing the file fails.
						Futil.saveValue(LoginActivity.this, "head",
								portraitName, Context.MODE_WORLD_WRITEABLE);
						File imageFile = new File(Command.IMAGE_DIR
								+ portraitName);
						FileOutputStream out = new FileOutputStream(imageFile);
						// Quality 100 is the highest JPEG setting.
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						finish();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 初始化控件.
	 */
	private void inIt() {
		// 将代码中的控件与布局中的控件对应
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_toRegister = (TextView) findViewById(R.id.toRegister);
		btn_forgotPass = (TextView) findViewById(R.id.forgotPass);
		btn_login = (TextView) findViewById(R.id.btn_login);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_pass = (EditText) findViewById(R.id.et_password);
		popView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_model, null);
		// 宽高均填满屏幕
		popwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popwindow.setBackgroundDrawable(new ColorDrawable(0x99999999));
		// A touch that reaches the popup's root view dismisses it; returning false leaves the
		// event unconsumed.
		popView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popwindow.isShowing())
					popwindow.dismiss();
				return false;
			}
		});
		tv_warning = (TextView) popView.findViewById(R.id.tv_warning);
		btn_OK = (Button) popView.findViewById(R.id.btn_OK);

	}

	/**
	 * 初始化监听事件.
	 */
	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_toRegister.setOnClickListener(this);
		btn_forgotPass.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// tv_warning has no case in onClick, so tapping it falls to default and does nothing.
		tv_warning.setOnClickListener(this);
		btn_OK.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_login:
			// The phone number is trimmed but the password is taken as typed, so spaces in a
			// password are kept.
			phoneNumber = et_phoneNumber.getText().toString().trim();
			password = et_pass.getText().toString();
			if (!"".equals(phoneNumber) && !"".equals(password)) {
				// 向服务器发送信息
				HashMap<String, String> map = new HashMap<String, String>();
				Futil.AddHashMap(map);
				map.put("type", "login");
				map.put("name", phoneNumber);
				map.put("password", password);
				map.put("token", "");
				// Code -5 ties this reply to the handler's check.
				Futil.xutils("http://api.studyapp.example/login.php", map, handler, -5);
			} else {
				tv_warning.setText("账号/密码不能为空!");
				// Here the popup is anchored to the clicked button, while server errors anchor it
				// to popView.
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.toRegister:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forgotPass:
			intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_OK:
			popwindow.dismiss();
			break;
		default:
			break;
		}
	}
}
