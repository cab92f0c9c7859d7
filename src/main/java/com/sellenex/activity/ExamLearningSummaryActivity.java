/*
 * Shows a quiz result read from intent extras: the answered count, the total, the correct count
 * and the correct rate. It has buttons to go back or to open ExamLianxitikaActivity.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

import com.example.testfragmentdemo.R;

public class ExamLearningSummaryActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView btn_chakandatiqingkuang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_summary);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_chakandatiqingkuang = (TextView) findViewById(R.id.btn_chakandatiqingkuang);
		btn_back.setOnClickListener(this);
		btn_chakandatiqingkuang.setOnClickListener(this);
		TextView tv_yida = (TextView) findViewById(R.id.tv_yida);
		TextView tv_zong = (TextView) findViewById(R.id.tv_zong);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		TextView tv_right_lv = (TextView) findViewById(R.id.tv_right_lv);
		Intent intent = getIntent();
		// Each count falls back to 7 when its extra is absent.
		int right = intent.getIntExtra("right", 7);
		int yida = intent.getIntExtra("yida",7);
		int zong = intent.getIntExtra("zong", 7);
		tv_yida.setText(yida+"");
		tv_zong.setText(zong+"");
		tv_right.setText(right+"");
		// The division is done in float. For example, right 3 of zong 4 gives 300/4 = 75.0, shown
		// as "75.00%". With zong 0 the division gives a non-finite float instead of an exception.
		tv_right_lv.setText(new DecimalFormat("0.00").format(right * 100f / zong) + "%");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_chakandatiqingkuang:
			// Opens the review screen with no extras.
			startActivity(new Intent(this,ExamLianxitikaActivity.class));
			break;

		default:
			break;
		}
	}

	

}
