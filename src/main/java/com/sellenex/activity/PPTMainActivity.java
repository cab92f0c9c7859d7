/*
 * Placeholder slide viewer: back closes the screen, while the previous and next buttons only show
 * short toasts and no page ever changes.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.testfragmentdemo.R;

public class PPTMainActivity extends Activity implements OnClickListener{
	
	private ImageView btn_back;
	private ImageView btn_frontpage;
	private ImageView btn_nextpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pptmain);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_frontpage = (ImageView) findViewById(R.id.btn_frontpage);
		btn_nextpage = (ImageView) findViewById(R.id.btn_nextpage);
		btn_back.setOnClickListener(this);
		btn_frontpage.setOnClickListener(this);
		btn_nextpage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// No page position is kept, so each button shows the same message however often it has
		// been tapped.
		case R.id.btn_frontpage:
			Toast.makeText(this, "已是最前!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_nextpage:
			Toast.makeText(this, "暂无更多内容,敬请期待!", Toast.LENGTH_SHORT).show();
			break;
		// Any other clicked view does nothing.
		default:
			break;
		}
		
	}
}
