/*
 * Dialog-styled screen with three avatar choices: taking a photo and picking an existing picture
 * each show a not-yet-available toast and close, and cancel just closes.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testfragmentdemo.R;

/**
 * 头像修改弹出框.
 */
public class HeadDialogActivity extends Activity implements OnClickListener {

	// 初始化控件
	private TextView btn_takePhoto;
	private TextView btn_myPicture;
	private TextView btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_head_dialog);

		btn_takePhoto = (TextView) findViewById(R.id.btn_takePhoto);
		btn_myPicture = (TextView) findViewById(R.id.btn_myPicture);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);

		btn_takePhoto.setOnClickListener(this);
		btn_myPicture.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_takePhoto:
			// The toast is shown by the system, so it stays visible after finish() closes this
			// screen.
			Toast.makeText(this, "技术人员正在拼命开发此功能,敬请期待!", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.btn_myPicture:
			Toast.makeText(this, "技术人员正在拼命开发此功能,敬请期待!", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
}
