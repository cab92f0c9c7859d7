/*
 * Drives a password-reset screen: the user requests a verification code for a phone number, then
 * submits the code with a new password entered twice. Replies reach one Handler by message code
 * (-1 for the code, -7 for the reset, -3 for countdown ticks). A successful code reply grays out
 * and disables the code button and starts a thread that counts the shared time field down once a
 * second, restoring the button at zero. Local warnings use a full-screen popup built in init
 * before setListener wires its OK button.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity implements
		android.view.View.OnClickListener {
	private Intent intent;
	private HashMap<String, String> map;
	private EditText et_phoneNumber;
	private EditText et_password1;
	private EditText et_password2;
	private EditText et_checkNumber;
	private TextView btn_submit;

	private Button btn_getCheckNumber;

	private String phoneNumber;
	private String password1;
	private String password2;
	private String checkNumber;

	private PopupWindow popwindow;
	private View popView;
	private TextView tv_warning;
	private Button btn_OK;
	private ImageView btn_back;
	private Context context = this;
	/**
	 * Seconds left on the code countdown; the countdown thread and onDestroy change it, and it is
	 * read when each -3 tick is handled.
	 */
	private int time = 60;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// The server text is shown on success and failure alike; only state 1 starts
					// the countdown.
					String return_data = obj.getString("return_data");
					tv_warning.setText(return_data);
					popwindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
					String state = obj.getString("state");
					if (state.equals("1")) {
						time = 60;
						btn_getCheckNumber.setClickable(false);
						btn_getCheckNumber.setBackgroundResource(R.drawable.bggray01);
						// The thread is not stored, so a second successful reply resets time to 60
						// and starts another thread that decrements the same field.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Starting from 60, this posts sixty -3 ticks, one per second, and
								// stops once time is 0 or below.
								while (time > 0) {
									try {
										Thread.sleep(1000);
										time--;
										handler.sendEmptyMessage(-3);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -7) {
				JSONObject object = (JSONObject) msg.obj;
				try {
					String state = object.getString("state");
					// On success the screen closes with a message asking the user to sign in
					// again; on state 0 the server text goes through Futil.showMessage instead of
					// the popup, and other states do nothing.
					if (state.equals("1")) {
						Futil.showMessage("密码修改成功！请重新登录");
						finish();
					} else if (state.equals("0")) {
						String message = object.getString("return_data");
						Futil.showMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -3) {
				btn_getCheckNumber.setText("(" + time + ")" + "秒后重新发送");
				// Zero ends the wait: the button is enabled again, a light blue background
				// replaces the gray set at the start, and the label is reset.
				if (time == 0) {
					btn_getCheckNumber.setClickable(true);
					btn_getCheckNumber.setBackgroundResource(R.color.lightBlue);
					btn_getCheckNumber.setText("发送验证码");
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find);
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// ends the countdown, which would otherwise go on posting to this screen
		time = 0;
		super.onDestroy();
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_password1 = (EditText) findViewById(R.id.et_pass1);
		et_password2 = (EditText) findViewById(R.id.et_pass2);
		et_checkNumber = (EditText) findViewById(R.id.et_checkNumber);
		btn_getCheckNumber = (Button) findViewById(R.id.btn_getCheckNum);
		btn_submit = (TextView) findViewById(R.id.btn_submit);

		popView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_model, null);
		popwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popwindow.setBackgroundDrawable(new ColorDrawable(0x99999999));
		popView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popwindow.isShowing()) {
					popwindow.dismiss();
				}
				return false;
			}
		});
		tv_warning = (TextView) popView.findViewById(R.id.tv_warning);
		btn_OK = (Button) popView.findViewById(R.id.btn_OK);

	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_getCheckNumber.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_OK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All four fields are read before the switch, so every case, back and OK included, sees
		// current input; the submit case reads them again.
		phoneNumber = et_phoneNumber.getText().toString().trim();
		password1 = et_password1.getText().toString().trim();
		password2 = et_password2.getText().toString().trim();
		checkNumber = et_checkNumber.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.btn_getCheckNum:
			phoneNumber = et_phoneNumber.getText().toString().trim();
			// Only an empty phone number is refused before asking for a code.
			if (phoneNumber.equals("")) {
				tv_warning.setText("请输入正确的手机号!");
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			}
			map = new HashMap<String, String>();
			map.put("type", "reset");
			map.put("account", phoneNumber);
			// The same request as the registration code button except that type is reset; the
			// reply comes back as -1.
			Futil.AddHashMap(map);
			Futil.xutils("http://api.booksite.example/gain_code.php", map, handler,
					-1);
			break;
		case R.id.ZCXY:
			startActivity(new Intent(this, RegistrationAgreementActivity.class));
			btn_getCheckNumber.setClickable(true);
			btn_getCheckNumber.setText("发送验证码");
			break;
		case R.id.btn_submit:
			phoneNumber = et_phoneNumber.getText().toString().trim();
			password1 = et_password1.getText().toString().trim();
			password2 = et_password2.getText().toString().trim();
			checkNumber = et_checkNumber.getText().toString().trim();

			// Checks run phone, password, then match; the first failure shows its warning and
			// sends nothing. The code is not checked locally.
			if (phoneNumber.equals("")) {
				tv_warning.setText("请输入正确的手机号!");
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			}

			if (password1.equals("")) {
				tv_warning.setText("密码不能为空!");
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			}

			if (!password1.equals(password2)) {
				tv_warning.setText("两次输入的密码不一致!");
				popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			}
			// The reply is handled by the handler's -7 branch.
			map = new HashMap<String, String>();
			Futil.AddHashMap(map);
			map.put("type", "reset");
			map.put("phone", phoneNumber);
			map.put("code", checkNumber);
			map.put("new_password1", password1);
			map.put("new_password2", password2);
			Futil.xutils("http://api.booksite.example/password.php", map, handler,
					-7);
			break;
		case R.id.btn_OK:
			popwindow.dismiss();
			break;
		default:
			break;
		}
	}
}
