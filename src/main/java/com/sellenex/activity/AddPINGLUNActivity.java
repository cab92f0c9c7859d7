/*
 * Screen with two click targets handled by one listener: back closes it, and send shows a short
 * confirmation toast and then closes it.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testfragmentdemo.R;

public class AddPINGLUNActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pinglun);
		
		btn_back=(ImageView) findViewById(R.id.btn_back);
		tv_send=(TextView) findViewById(R.id.tv_send);
		
		btn_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_send:
			// The toast is still displayed after finish(), because toasts are shown by the system
			// rather than inside this activity's window.
			Toast.makeText(AddPINGLUNActivity.this, "感谢您的评论,已提交审核.", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}


}
