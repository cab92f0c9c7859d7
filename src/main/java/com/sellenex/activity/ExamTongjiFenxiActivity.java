/*
 * Shows a course's practice statistics. onCreate requests the "result" data for the course id from
 * the Intent with code -37, and the handler fills six counts. It computes the answered and correct
 * counts as percentages of the question total, shown both in two progress bars and as two-decimal
 * text. A state other than "1" shows the server's message instead, and the back icon finishes the
 * screen.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamTongjiFenxiActivity extends Activity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_num_all, tv_num_yida, tv_num_right, tv_num_false,
	        tv_num_biji, tv_num_sc, tv_right_lv, tv_answer_lv;
	private ProgressBar pb_answer_lv, pb_right_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongji_fenxi);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_num_all = (TextView) findViewById(R.id.tv_num_all);
		tv_num_yida = (TextView) findViewById(R.id.tv_num_yida);
		tv_num_right = (TextView) findViewById(R.id.tv_num_right);
		tv_num_false = (TextView) findViewById(R.id.tv_num_false);
		tv_num_biji = (TextView) findViewById(R.id.tv_num_biji);
		tv_num_sc = (TextView) findViewById(R.id.tv_num_sc);
		tv_right_lv = (TextView) findViewById(R.id.tv_right_lv);
		tv_answer_lv = (TextView) findViewById(R.id.tv_answer_lv);
		pb_answer_lv = (ProgressBar) findViewById(R.id.pb_answer_lv);
		pb_right_lv = (ProgressBar) findViewById(R.id.pb_right_lv);
		// A maximum of 100 lets the percentages computed in the handler be used directly as
		// progress values.
		pb_answer_lv.setMax(100);
		pb_right_lv.setMax(100);
		String id = getIntent().getStringExtra("id");
		btn_back.setOnClickListener(this);
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "result");
		map.put("courses_id", id);
		Futil.AddHashMap(map);
		// The reply arrives on handler with what set to -37.
		Futil.xutils("http://api.studyapp.example/exam.php", map, handler, -37);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == -37) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String state = obj.getString("state");
					if (state.equals("1")) {

						JSONObject return_data = obj.getJSONObject("return_data");
						String test_num = return_data.getString("test_num");
						String right_num = return_data.getString("right_num");
						String fail_num = return_data.getString("fail_num");
						String note_num = return_data.getString("note_num");
						String favor_num = return_data.getString("favor_num");
						String answer_num = return_data.getString("answer_num");

						tv_num_all.setText(test_num);
						tv_num_yida.setText(answer_num);
						tv_num_right.setText(right_num);
						tv_num_false.setText(fail_num);
						tv_num_biji.setText(note_num);
						tv_num_sc.setText(favor_num);
						// E.g. test_num 40, answer_num 30 and right_num 25 give 75.00% and 62.50%.
						DecimalFormat format = new DecimalFormat("0.00");
						float answer = Float.parseFloat(answer_num);
						float test = Float.parseFloat(test_num);
						float right = Float.parseFloat(right_num);
						// a course with no questions has rates of 0, not 0/0
						float answer_lv = test == 0 ? 0 : (answer / test) * 100;
						float right_lv = test == 0 ? 0 : (right / test) * 100;
						// The int cast truncates, so a rate of 62.5 fills the bar to 62.
						pb_answer_lv.setProgress((int) answer_lv);
						pb_right_lv.setProgress((int) right_lv);
						tv_answer_lv.setText(format.format(answer_lv) + "%");
						tv_right_lv.setText(format.format(right_lv) + "%");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
