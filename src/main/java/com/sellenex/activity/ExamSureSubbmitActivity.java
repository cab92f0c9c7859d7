/*
 * Shows the result of a submitted exam. It reads the question array, paper id and total score from
 * the launching Intent, and builds two encoded strings while counting right and wrong answers. It
 * then shows the earned score and a grid of questions, and posts the whole paper (request code
 * -35) and the wrong ids (-36) through Futil, with the replies arriving on the handler. Tapping a
 * grid cell opens the answer analysis at that position, while Back or the back icon asks for
 * confirmation before finishing.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamSureSubbmitAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinForKaoShi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamSureSubbmitActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tv_zongfen, tv_defen;
	/**
	 * Sum of the scores of items whose num is "1", accumulated only in initViews.
	 */
	private int score;
	private int yes = 0;
	private ArrayList<BinForKaoShi> list = new ArrayList<>();
	private int no = 0;
	/**
	 * Whole-paper record: each item is encoded as id|score|num|my and items are joined by "_",
	 * e.g. two items give "7|5|1|A_8|5|2|B".
	 */
	private StringBuffer buffer;
	private String id;
	/**
	 * Comma-separated ids of items whose num is "2", e.g. "8,12".
	 */
	private StringBuffer buffer2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_sure_subbmit);
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		ImageView back = (ImageView) this.findViewById(R.id.back);
		tv_zongfen = (TextView) this.findViewById(R.id.tv_zongfen);
		TextView tv_jige = (TextView) this.findViewById(R.id.tv_jige);
		tv_defen = (TextView) this.findViewById(R.id.tv_defen);
		GridView iv_ti = (GridView) this.findViewById(R.id.iv_ti);
		iv_ti.setOnItemClickListener(this);
		back.setOnClickListener(this);
		Intent intent = this.getIntent();
		id = intent.getStringExtra("id");
		showTotal(intent.getStringExtra("test_score"), tv_zongfen, tv_jige);
		buffer = new StringBuffer();
		buffer2 = new StringBuffer();
		Object[] datas = (Object[]) intent.getSerializableExtra("list");
		for (int i = 0; i < datas.length; i++) {
			BinForKaoShi item = (BinForKaoShi) datas[i];
			// The separator is appended after every item except the last, so the record has no
			// trailing "_".
			if (i < datas.length - 1) {
				buffer.append(item.getId() + "|" + item.getScore() + "|"
				        + item.getNum() + "|" + item.getMy() + "_");
			} else {
				buffer.append(item.getId() + "|" + item.getScore() + "|"
				        + item.getNum() + "|" + item.getMy());
			}
			Log.v("TAG", "瞧一瞧了，要发射了！！" + buffer);
			// Num "1" counts as right and adds the item's score, and "2" counts as wrong; any
			// other value is still encoded in buffer but is counted in neither tally.
			if (item.getNum().equals("1")) {
				yes++;
				score += Integer.parseInt(item.getScore());
			} else if (item.getNum().equals("2")) {
				no++;
				// The first wrong id is written without a leading comma.
				if (no == 1) {
					buffer2.append(item.getId());
				} else {
					buffer2.append("," + item.getId());
				}
			}
			list.add(item);
		}
		// The score must be shown before xutils_all runs, because that method reads test_score
		// back from tv_defen.
		tv_defen.setText(score + "");
		ExamSureSubbmitAdapter adapter = new ExamSureSubbmitAdapter(list, "1");
		iv_ti.setAdapter(adapter);
		// Both requests depend on the counts and buffers filled by the loop above, so they are
		// sent last.
		xutils_all();
		xutils_false();
	}

	/**
	 * 向服务器传递做错的题的id
	 */
	private void xutils_false() {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "subfail");
		map.put("failtest", buffer2.toString());
		Futil.AddHashMap(map);
		Futil.xutils("http://api.studyapp.example/exam.php", map, handler, -36);
	}

	/**
	 * 向服务器传递，整张试卷信息和答案
	 */
	private void xutils_all() {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "subresult_new");
		map.put("testpaper_id", id);
		// Counts only items whose num was "1" or "2".
		map.put("answer_num", (yes + no) + "");
		map.put("right_num", yes + "");
		map.put("test_score", tv_defen.getText().toString());
		map.put("use_minutes", "30");
		map.put("answer_info", buffer.toString());
		Futil.AddHashMap(map);
		Futil.xutils("http://api.studyapp.example/exam.php", map, handler, -35);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reply to the whole-paper upload (-35); a state other than "1" makes the server's
			// return_data text appear as a message.
			if (msg.what == -35) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// a paper the server refused is told, e.g. 请先登录
					if (!obj.getString("state").equals("1")) {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -36) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Reply to the wrong-id upload (-36); its state is read but no message is
					// shown for it.
					obj.getString("state").equals("1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event opens the dialog, so holding Back does not stack dialogs;
		// returning true keeps the screen open until the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK
		        && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(ExamSureSubbmitActivity.this)
			        .setMessage("确定不看此次考试的答案解析吗？")
			        .setNegativeButton("取消", null)
			        .setPositiveButton("确定",
			                new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog,
				                        int whichButton) {
					                finish();
				                }
			                }).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			new AlertDialog.Builder(ExamSureSubbmitActivity.this)
			        .setMessage("确定不看此次考试的答案解析吗？")
			        .setNegativeButton("取消", null)
			        .setPositiveButton("确定",
			                new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog,
				                        int whichButton) {
					                finish();
				                }
			                }).show();
			break;
		}
	}

	/**
	 * 跳到答案解析页面
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
	        long arg3) {
		Intent intent = new Intent(ExamSureSubbmitActivity.this,
		        ExamAnswerJieXiActivity.class);
		intent.putExtra("position", position);
		// The list is passed as an Object[], the same form in which this screen received it in
		// initViews.
		intent.putExtra("list", list.toArray());
		startActivity(intent);
	}

	/**
	 * 总分与及格分：总分超过100时按100分、60分及格显示
	 */
	static void showTotal(String test_score, TextView tv_zongfen, TextView tv_jige) {
		// Pass mark is 60% of the total, truncated by the int cast, e.g. "77" shows 77 and 46,
		// while "150" is above 100 and shows 100 and 60.
		int x = Integer.parseInt(test_score);
		int y = (int) (x * 0.6);
		if (x > 100) {
			tv_zongfen.setText("100");
			tv_jige.setText("60");
		} else {
			tv_zongfen.setText(test_score);
			tv_jige.setText(y + "");
		}
	}
}
