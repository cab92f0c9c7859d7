/*
 * Settings menu. Back closes the screen, and about and feedback open their own screens. The update
 * check only shows a fixed message. Exit logs out when Futil reports a session: it clears stored
 * values, shows a centred toast and opens LearnCloudActivity. Without a session, exit only shows a
 * toast and the screen stays.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

public class MySettingActivity extends Activity implements OnClickListener{
	
	private ImageView btn_back;
	private LinearLayout aboutUs;
	private LinearLayout checkForUpdate;
	private LinearLayout feedback;
	private TextView btn_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		aboutUs = (LinearLayout) findViewById(R.id.aboutUs);
		checkForUpdate = (LinearLayout) findViewById(R.id.checkForUpdate);
		feedback = (LinearLayout) findViewById(R.id.feedback);
		btn_exit = (TextView) findViewById(R.id.btn_exit);
		btn_back.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		checkForUpdate.setOnClickListener(this);
		feedback.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.aboutUs:
			startActivity(new Intent(this,AboutUsActivity.class));
			break;
		case R.id.checkForUpdate :
			// No request is made; the same message appears on every tap.
			Futil.showMessage("已是最新版本");
			break;
		case R.id.feedback:
			startActivity(new Intent(this,FeedbackActivity.class));
			break;
		case R.id.btn_exit:
			if(Futil.isLogin()){
				// Clears the values held by Futil before leaving, so the next screen starts
				// without the earlier session's stored data.
				Futil.clearValues(this);
				Toast toast = Toast.makeText(getApplicationContext(), "已退出登录.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// finish does not end this method, so the startActivity below still runs from this
				// activity's context.
				finish();
				startActivity(new Intent(this,LearnCloudActivity.class));
			}else {
				Toast toast = Toast.makeText(getApplicationContext(), "您尚未登陆.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
}
