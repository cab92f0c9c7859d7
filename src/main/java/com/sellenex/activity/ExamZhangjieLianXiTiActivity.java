/*
 * Runs a chapter practice session. onCreate reads three ids from the launching Intent, posts a
 * request for the question set and shows a progress dialog. The shared handler turns the JSON
 * reply into BinLianXi objects in list, then changeTi displays the first one. The field
 * this_position is the one cursor into list: the previous and next buttons move it and call
 * changeTi, which rebuilds the option adapter, and the favorite, note and show-answer actions all
 * read the question at that index. Answers are checked locally by panDuan, either when an option
 * row is tapped or on each edit of the fill-in box, and the result is shown only through the
 * right/wrong icon.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamLXAdapter;
import com.sellenex.control.Futil;
import com.sellenex.control.SetViewHeight;
import com.sellenex.pojo.BinLianXi;
import com.sellenex.pojo.BinOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Practice screen that handles its own clicks and fill-in text changes, so every button and the
 * answer EditText report back to this one object.
 */
@SuppressLint("InlinedApi")
public class ExamZhangjieLianXiTiActivity extends Activity implements
		OnClickListener, TextWatcher {

	private ImageView btn_back, iv_collection, iv_or;// 返回键
	private TextView btn_nextQ, btn_lastQ;// 下一题，上一题
	private TextView tv_answer, tv_jiexi, tv_type;// 参考答案 题目解析
	private TextView tv_title, tv_collection;// 题目，收藏文字

	private LinearLayout ll_jiexiao;// 解析布局
	private ListView lv; // 选项列表
	private ExamLXAdapter adapter;

	/**
	 * Zero-based index of the question on screen; every click branch, panDuan and the handler's
	 * favorite updates read list at this index.
	 */
	private int this_position;
	private PopupWindow popWindow;
	private EditText et_content;

	/**
	 * Filled once by the -112 reply and never cleared, so question order here is the order the
	 * server returned.
	 */
	private List<BinLianXi> list = new ArrayList<BinLianXi>();
	private RelativeLayout rl_py, rl_sc, rl_bj, all;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_zhangjie_lianxiti);

		// The dialog stays up until the handler receives the question list, since the -112 branch
		// dismisses it first thing.
		showProgress();

		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		iv_or = (ImageView) findViewById(R.id.iv_or);

		btn_lastQ = (TextView) findViewById(R.id.btn_lastQ);
		btn_nextQ = (TextView) findViewById(R.id.btn_nextQ);

		tv_answer = (TextView) findViewById(R.id.tv_answer);
		tv_jiexi = (TextView) findViewById(R.id.tv_jiexi);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_type = (TextView) findViewById(R.id.tv_type);
		et_tk = (EditText) findViewById(R.id.et_tk);

		rl_sc = (RelativeLayout) findViewById(R.id.rl_sc);
		rl_bj = (RelativeLayout) findViewById(R.id.rl_bj);
		rl_py = (RelativeLayout) findViewById(R.id.rl_py);

		all = (RelativeLayout) findViewById(R.id.all);
		ll_jiexiao = (LinearLayout) findViewById(R.id.ll_jiexiao);
		lv = (ListView) findViewById(R.id.lv);

		rl_py.setOnClickListener(this);
		rl_sc.setOnClickListener(this);
		rl_bj.setOnClickListener(this);

		btn_back.setOnClickListener(this);
		btn_lastQ.setOnClickListener(this);
		btn_nextQ.setOnClickListener(this);
		et_tk.addTextChangedListener(this);

		View popView = LayoutInflater.from(this).inflate(
				R.layout.exam_pop_add_biji, null);

		TextView tv_sure = (TextView) popView.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);

		// The final true makes the note popup focusable, so its EditText can take keyboard input.
		popWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		popWindow.setBackgroundDrawable(new ColorDrawable(0x99999999));

		// Touches that reach the popup's root view close it. Returning false leaves the event
		// unconsumed.
		popView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (popWindow.isShowing()) {
					popWindow.dismiss();// 关闭
				}
				return false;
			}
		});

		et_content = (EditText) popView.findViewById(R.id.et_content);

		Intent intent = getIntent();

		String id1 = intent.getStringExtra("id1");
		String id2 = intent.getStringExtra("id2");
		String id3 = intent.getStringExtra("id3");

		// The three Intent extras map as id1 to courses_id, id2 to chapter_id and id3 to test_id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "test");
		map.put("courses_id", id1);
		map.put("test_id", id3);
		map.put("chapter_id", id2);
		map.put("test_type", "0");
		map.put("is_rand", "0");

		Futil.AddHashMap(map);
		// -112 is the same code the handler tests to parse the question list.
		Futil.xutils("http://api.quizbook.example/exam.php", map, handler, -112);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Works on the Options of the current question in place, so the choice survives
				// moving away and back while list is kept.
				for (int i = 0; i < list.get(this_position).getOptions().size(); i++) {
					// For single choice and true/false, the tapped row becomes "1" and every other
					// row "0", so at most one option is chosen. For example, tapping row 2 of four
					// leaves choices 0,0,1,0.
					if (list.get(this_position).getTest_type().equals("0")
							|| list.get(this_position).getTest_type()
									.equals("2")) {// 单选和判断
						if (i == arg2) {
							list.get(this_position).getOptions().get(i)
									.setChioce("1");
						} else {
							list.get(this_position).getOptions().get(i)
									.setChioce("0");
						}
					} else if (list.get(this_position).getTest_type().equals("1")) {// 多选
						// For multiple choice, only the tapped row flips between "0" and "1"; the
						// other rows keep their state.
						if (i == arg2) {
							if (list.get(this_position).getOptions().get(i)
									.getChioce().equals("0")) {
								list.get(this_position).getOptions().get(i)
										.setChioce("1");
							} else {
								list.get(this_position).getOptions().get(i)
										.setChioce("0");
							}
						}
					}
				}
				// Judging runs before the adapter refresh, so the icon and the redrawn rows
				// reflect the same choices.
				panDuan(); // 判断对错

				adapter.notifyDataSetChanged();
			}
		});

	}

	private void showProgress() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_lastQ:// 上一题

			ll_jiexiao.setVisibility(View.GONE);

			if (this_position > 0) {
				this_position--;
				changeTi();
			} else {
				Futil.showMessage("这是第一题");
			}
			// Going back always restores the next label, undoing the finish label set on the last
			// question.
			btn_nextQ.setText("下一题");
			adapter.notifyDataSetChanged();

			break;
		case R.id.btn_nextQ:// 下一题

			ll_jiexiao.setVisibility(View.GONE);

			// Moving from the second-to-last question relabels the button; going back resets it.
			if (this_position == list.size() - 2) {
				// Example with five questions: pressing next at index 3 sets the label, then moves
				// to index 4; the next press at index 4 fails the check below and finishes the
				// activity.
				btn_nextQ.setText("完成");
			}

			if (this_position < list.size() - 1) {
				this_position++;
				changeTi();
			} else {
				finish();
			}
			break;
		case R.id.rl_sc:
			showProgress();
			// The favorite request is chosen by the label text that judgeCollection or the handler
			// last set, not by the stored flag.
			if (tv_collection.getText().equals("已收藏")) {// 取消收藏
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "favor_del");
				map.put("test_id", list.get(this_position).getId());

				Futil.AddHashMap(map);
				Futil.xutils("http://api.quizbook.example/exam.php", map, handler, -122);
			} else if (tv_collection.getText().equals("收藏")) {// 收藏
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "favor_add");
				map.put("test_id", list.get(this_position).getId());

				Futil.AddHashMap(map);
				Futil.xutils("http://api.quizbook.example/exam.php", map, handler, -121);
			}

			break;
		case R.id.rl_bj:
			// Opens the note popup; submitting it is handled by the tv_sure case.
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			
			break;
		case R.id.tv_sure:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "note_add");
			map.put("test_id", list.get(this_position).getId());
			// The note text is sent as typed, and the popup closes only after the -123 reply
			// reports success.
			map.put("content", et_content.getText().toString());

			Futil.AddHashMap(map);
			Futil.xutils("http://api.quizbook.example/exam.php", map, handler, -123);

			break;
		case R.id.rl_py:
			// Reveals the reference answer and the explanation; a null or empty explanation falls
			// back to the no-explanation text.
			tv_answer
					.setText("参考答案：" + list.get(this_position).getAnswer());
			if (list.get(this_position).getExplain() != null
					&& !list.get(this_position).getExplain().equals("")) {
				tv_jiexi
						.setText("题目解析"
								+ list.get(this_position).getExplain());
			} else {
				tv_jiexi.setText("题目解析：本题暂无解析");
			}
			ll_jiexiao.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 当获取到题时的一系列操作
	 */
	private void changeTi() {
		// 换题时清掉上一题的填空和对错图标；先清填空，因为它的监听会判题并设置图标
		et_tk.setText("");
		iv_or.setImageDrawable(null);
		// One-based number shown before the title, so index 0 is displayed as 1.
		int position2 = this_position + 1;

		// Type "3" hides the option list and shows the fill-in box; the other three types do the
		// reverse.
		if (list.get(this_position).getTest_type().equals("0")) {
			tv_type.setText("单选题");
			lv.setVisibility(View.VISIBLE);
			et_tk.setVisibility(View.GONE);
		} else if (list.get(this_position).getTest_type().equals("1")) {
			tv_type.setText("多选题");
			lv.setVisibility(View.VISIBLE);
			et_tk.setVisibility(View.GONE);
		} else if (list.get(this_position).getTest_type().equals("2")) {
			tv_type.setText("判断题");
			lv.setVisibility(View.VISIBLE);
			et_tk.setVisibility(View.GONE);
		} else if (list.get(this_position).getTest_type().equals("3")) {
			tv_type.setText("填空题（多个空的答案请按顺序以#隔开）");
			lv.setVisibility(View.GONE);
			et_tk.setVisibility(View.VISIBLE);
		}
		if (this_position < list.size()) {
			tv_title.setText(position2 + "、"
					+ list.get(this_position).getTitle());
		}

		is_favor = list.get(this_position).getIs_favor();

		// A new adapter is built on each question change with the current index, so the list shows
		// only that question's options.
		adapter = new ExamLXAdapter(list, this_position);
		lv.setAdapter(adapter);

		judgeCollection(is_favor);

		// Height is recomputed after the new adapter is set, so the list fits the new number of
		// rows.
		SetViewHeight.setListViewHeightBasedOnChildren(lv);
	}

	/**
	 * 判断是否收藏
	 */
	private void judgeCollection(String is_favor) {
		// "1" shows the favorited icon and label, "0" the plain ones; any other value leaves both
		// as they were.
		if (!is_favor.equals("") && is_favor.equals("1")) {// 显示已经收藏
			iv_collection.setImageResource(R.drawable.ico4);
			tv_collection.setText("已收藏");
		} else if (!is_favor.equals("") && is_favor.equals("0")) {// 显示未收藏
			iv_collection.setImageResource(R.drawable.ico22);
			tv_collection.setText("收藏");
		}
	}

	/**
	 * Mirrors the favorite flag of the question on screen; changeTi and the first load refresh it
	 * from list.
	 */
	private String is_favor = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == -112) {// 传回练习题
				JSONObject obj = (JSONObject) msg.obj;
				// The progress dialog is closed before parsing, so it goes away even if the reply
				// is an error.
				dialog.dismiss();
				try {
					if (obj.getString("state").equals("1")) {
						JSONArray array = obj.getJSONArray("return_data");
						Log.v("TAG", "出来吧皮卡丘" + array);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String title = object.getString("title"); // 题的标题
							String answer = object.getString("answer"); // 答案
							String explain = object.getString("explain"); // 解析
							String test_type = object.getString("test_type"); // "0"单选题。"1":多选题,"2":判断题.'3':"填空题.
							String id = object.getString("id");
							String favor = object.getString("is_favor");
							BinLianXi bin = new BinLianXi();
							bin.setTitle(title);
							bin.setAnswer(answer);
							bin.setExplain(explain);
							bin.setTest_type(test_type);
							bin.setId(id);
							bin.setIs_favor(favor);
							JSONArray options = object.getJSONArray("options");
							ArrayList<BinOptions> data = new ArrayList<BinOptions>();
							Log.v("TAG", "-----------" + options + "");
							// Single and multiple choice take their options from the JSON with no
							// choice made. True/false builds two fixed options, key "0" and key
							// "1", and fill-in gets an empty option list.
							if (test_type.equals("0") || test_type.equals("1")) {
								for (int j = 0; j < options.length(); j++) {
									JSONObject object2 = options
											.getJSONObject(j);
									String key = object2.getString("key");
									String value = object2.getString("value");

									BinOptions bin2 = new BinOptions();
									bin2.setKey(key);
									bin2.setValue(value);
									bin2.setChioce("0");
									data.add(bin2);
								}
							} else if (test_type.equals("2")) {
								for (int j = 0; j < 2; j++) {
									BinOptions bin2 = new BinOptions();
									if (j == 0) {
										bin2.setKey("0");
										bin2.setValue("错");
									} else {
										bin2.setKey("1");
										bin2.setValue("对");
									}
									bin2.setChioce("0");
									data.add(bin2);
								}
							} else if (test_type.equals("3")) {

							}

							bin.setOptions(data);
							list.add(bin);
						}

						// 没有题目时不显示答题区
						if (list.isEmpty()) {
							all.setVisibility(View.GONE);
							Futil.showMessage("暂无试题");
							return;
						}
						// With a single question the second-to-last check in onClick can never
						// fire, so the label is set here.
						if (list != null && list.size() == 1) {
							btn_nextQ.setText("完成");
						}
						tv_title.setText("1、" + list.get(0).getTitle());
						is_favor = list.get(0).getIs_favor();
						judgeCollection(is_favor);

						changeTi();
						all.setVisibility(View.VISIBLE);
					} else {
						all.setVisibility(View.GONE);
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -121) { // 收藏
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("收藏成功");
						// Updating the stored flag lets changeTi show the right favorite state
						// when the user returns to this question.
						list.get(this_position).setIs_favor("1");
						iv_collection.setImageResource(R.drawable.ico4);
						tv_collection.setText("已收藏");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -122) {// 取消收藏
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("取消收藏成功");
						// Same as the add branch, with the flag set to "0".
						list.get(this_position).setIs_favor("0");
						iv_collection.setImageResource(R.drawable.ico22);
						tv_collection.setText("收藏");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -123) {// 添加笔记
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("添加笔记成功");
						popWindow.dismiss();
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};
	/**
	 * Created by showProgress and shared by all request replies; the favorite and note branches
	 * check it for null before dismissing.
	 */
	private ProgressDialog dialog;
	private EditText et_tk;// 填空题填答案

	/**
	 * 判断对错
	 */
	private void panDuan() {
		// Single choice and true/false compare the chosen option's key with the answer string. For
		// true/false that means an answer of "0" or "1".
		if (list.get(this_position).getTest_type().equals("0")
				|| list.get(this_position).getTest_type().equals("2")) {// 单选和判断
			for (int i = 0; i < list.get(this_position).getOptions().size(); i++) {
				if (list.get(this_position).getOptions().get(i).getChioce()
						.equals("1")) {
					if (list.get(this_position).getAnswer()
							.equals(list.get(this_position).getOptions().get(i)
									.getKey())) {
						changStatus("1");
					} else {
						changStatus("0");
					}
				}
			}
		} else if (list.get(this_position).getTest_type().equals("1")) {// 多选
			// Keys of the chosen options are joined with commas in list order and compared after
			// each chosen key, so the last comparison sets the icon. For example, with B and C
			// chosen, str becomes "B" and then "B,C", and the icon shows whether the answer equals
			// "B,C".
			String str = "";
			for (int i = 0; i < list.get(this_position).getOptions().size(); i++) {
				if (list.get(this_position).getOptions().get(i).getChioce()
						.equals("1")) {
					if (str.equals("")) {
						str = str.concat(list.get(this_position).getOptions()
								.get(i).getKey());
					} else {
						str = str.concat(","
								+ list.get(this_position).getOptions().get(i)
										.getKey());
					}

					if (list.get(this_position).getAnswer().equals(str)) {
						changStatus("1");
					} else {
						changStatus("0");
					}
				}
			}
		} else if (list.get(this_position).getTest_type().equals("3")) {// 填空
			// The fill-in text must equal the answer string exactly; answers with several blanks
			// are entered in order, separated by #.
			if (this.et_tk.getText().toString()
					.equals(list.get(this_position).getAnswer())) {
				changStatus("1");
			} else {
				changStatus("0");
			}
		}
	}

	/**
	 * 改变对错的图标
	 */
	public void changStatus(String or) {
		// Any value other than "1" shows the wrong icon. If no option is chosen, panDuan never
		// calls this and the icon stays as it was.
		if (or.equals("1")) {
			iv_or.setImageResource(R.drawable.answerright);
		} else {
			iv_or.setImageResource(R.drawable.answerwrong);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit of the fill-in box, so the icon tracks the text as it is typed,
		// including the reset to empty in changeTi.
		panDuan();
	}

}
