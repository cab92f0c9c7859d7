/*
 * Runs an exam practice screen: it either fetches a randomized question set for a course or, when
 * the "id" extra is "-100", shows a question list passed in through the intent. All questions live
 * in list, and this_position indexes the one on screen. changeTi redraws the number, title, type
 * label, options adapter and favorite state for that index. Option taps and edits in the fill-in
 * box update the questions' choice flags and call panDuan, which compares them with the stored
 * answer and sets the right or wrong icon through changStatus. Fetch, favorite and note requests
 * go through Futil.xutils with a message code, and the matching branch of handler reads the reply.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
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

@SuppressLint("InlinedApi")
public class ExamExerciseAfterClassActivity extends Activity implements
		View.OnClickListener, TextWatcher {

	private ImageView btn_back;
	private ImageView iv_collection;
	private TextView tv_collection;
	private ImageView iv_or;
	private TextView tv_top;
	private TextView btn_lastQ;
	private TextView btn_nextQ;
	private TextView tv_answer;
	private TextView tv_jiexi;
	private EditText et_content;
	private RelativeLayout rl_bj;
	private RelativeLayout rl_py;
	private RelativeLayout rl_sc;
	private RelativeLayout all;
	private LinearLayout ll_jiexiao;
	private LinearLayout ll_botem;
	private TextView tv_title;
	private TextView tv_type;
	private ListView lv;
	private EditText et_tk;
	private String id;

	/**
	 * Full-screen note popup; its confirm button shares this activity's onClick.
	 */
	private PopupWindow popWindow;
	/**
	 * Every loaded question in display order; options and choice flags are changed in place as the
	 * user answers.
	 */
	private List<BinLianXi> list = new ArrayList<BinLianXi>();
	/**
	 * Rebuilt by changeTi for each question, so it always matches this_position.
	 */
	private ExamLXAdapter adapter;

	/**
	 * Zero-based index of the question on screen; lastQ and nextQ keep it between 0 and
	 * list.size() - 1.
	 */
	private int this_position = 0;
	/**
	 * Replaced by every showProgress call; handler branches dismiss whichever dialog was created
	 * last.
	 */
	private ProgressDialog dialog;

	/**
	 * Favorite flag of the current question; "1" and "0" are the values judgeCollection acts on.
	 */
	private String is_favor = "";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_suiji_lianxiti);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		iv_or = (ImageView) findViewById(R.id.iv_or);
		tv_top = (TextView) findViewById(R.id.tv_top);
		btn_lastQ = (TextView) findViewById(R.id.btn_lastQ);
		btn_nextQ = (TextView) findViewById(R.id.btn_nextQ);
		tv_answer = (TextView) findViewById(R.id.tv_answer);
		tv_jiexi = (TextView) findViewById(R.id.tv_jiexi);
		et_tk = (EditText) findViewById(R.id.et_tk);
		// Every edit in the fill-in box ends in afterTextChanged, which grades the answer again.
		et_tk.addTextChangedListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_type = (TextView) findViewById(R.id.tv_type);
		rl_sc = (RelativeLayout) findViewById(R.id.rl_sc);
		rl_bj = (RelativeLayout) findViewById(R.id.rl_bj);
		rl_py = (RelativeLayout) findViewById(R.id.rl_py);
		ll_jiexiao = (LinearLayout) findViewById(R.id.ll_jiexiao);
		ll_botem = (LinearLayout) findViewById(R.id.ll_botem);
		all = (RelativeLayout) findViewById(R.id.all);
		lv = (ListView) findViewById(R.id.lv);
		rl_py.setOnClickListener(this);
		rl_sc.setOnClickListener(this);
		rl_bj.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_lastQ.setOnClickListener(this);
		btn_nextQ.setOnClickListener(this);

		// The note popup's views are wired here once and reused each time rl_bj opens it.
		View popView = LayoutInflater.from(this).inflate(
				R.layout.exam_pop_add_biji, null);

		TextView tv_sure = (TextView) popView.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);

		popWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popWindow.setBackgroundDrawable(new ColorDrawable(0x99999999));
		// Any touch on the popup's root closes it; returning false leaves the event unconsumed.
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popWindow.isShowing()) {
					popWindow.dismiss();
				}
				return false;
			}
		});
		et_content = (EditText) popView.findViewById(R.id.et_content);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// "-100" selects the local list mode; any other id loads questions from the server.
		if (!id.equals("-100")) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "test");
			map.put("courses_id", id);
			map.put("test_type", "0");
			map.put("is_rand", "1");
			// The handler's -112 branch reads the reply, and it dismisses the dialog shown on the
			// next line.
			Futil.AddHashMap(map);
			Futil.xutils("http://api.courseapp.example/exam.php", map, handler, -112);
			showProgress();
		} else {
			String name = intent.getStringExtra("name");
			all.setVisibility(View.VISIBLE);
			// The "list" extra is read as an Object array, and each element is cast to BinLianXi.
			Object[] data = (Object[]) intent.getSerializableExtra("list");
			for (int i = 0; i < data.length; i++) {
				BinLianXi bin = (BinLianXi) data[i];
				list.add(bin);
			}
			adapter = new ExamLXAdapter(list, 0);
			lv.setAdapter(adapter);
			// Only the first question is shown here, without the number prefix that changeTi adds.
			judgeCollection(list.get(0).getIs_favor());
			SetViewHeight.setListViewHeightBasedOnChildren(lv);
			tv_top.setText(name);
			// The bottom bar is hidden in this mode.
			ll_botem.setVisibility(View.GONE);

			tv_title.setText(list.get(0).getTitle());
			// "0", "1" and "2" are answered through the option list and "3" through the text box,
			// where answers for several blanks are split by '#'. Any other type leaves both views
			// as they were.
			if (list.get(0).getTest_type().equals("0")) {
				tv_type.setText("单选题");
				lv.setVisibility(View.VISIBLE);
				et_tk.setVisibility(View.GONE);
			} else if (list.get(0).getTest_type().equals("1")) {
				tv_type.setText("多选题");
				lv.setVisibility(View.VISIBLE);
				et_tk.setVisibility(View.GONE);
			} else if (list.get(0).getTest_type().equals("2")) {
				tv_type.setText("判断题");
				lv.setVisibility(View.VISIBLE);
				et_tk.setVisibility(View.GONE);
			} else if (list.get(0).getTest_type().equals("3")) {
				tv_type.setText("填空题（多个空的答案请按顺序以#隔开）");
				lv.setVisibility(View.GONE);
				et_tk.setVisibility(View.VISIBLE);
			}
		}

		// For types "0" and "2" the tapped option becomes "1" and every other one "0", as with
		// radio buttons. For type "1" only the tapped option toggles: flags "0","1","0" become
		// "1","1","0" after a tap on position 0. The answer is then graded and the rows redrawn.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < list.get(this_position).getOptions()
						.size(); i++) {
					if (list.get(this_position).getTest_type().equals("0")
							|| list.get(this_position).getTest_type()
									.equals("2")) {
						if (i == position) {
							list.get(this_position).getOptions().get(i)
									.setChioce("1");
						} else {
							list.get(this_position).getOptions().get(i)
									.setChioce("0");
						}
					} else if (list.get(this_position).getTest_type()
							.equals("1")) {
						if (i == position) {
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
				panDuan();
				adapter.notifyDataSetChanged();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -112) {
				JSONObject obj = (JSONObject) msg.obj;
				dialog.dismiss();

				try {
					// Only state "1" counts as success; on any other state return_data is shown as
					// the message.
					if (obj.getString("state").equals("1")) {
						JSONArray array = obj.getJSONArray("return_data");
						Log.v("TAG", "出来吧皮卡丘" + array);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String title = object.getString("title");
							String answer = object.getString("answer");
							String explain = object.getString("explain");
							String test_type = object.getString("test_type");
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
							// Types "0" and "1" take key and value pairs from the JSON. Type "2"
							// builds two fixed options with keys "0" and "1". Type "3" gets an
							// empty list, because it is graded from the text box. Every choice
							// flag starts at "0".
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
						// With one question the next button reads "完成" at once, because onClick
						// only renames it when stepping off the second-to-last question.
						if (list != null && list.size() == 1) {
							btn_nextQ.setText("完成");
						}
						tv_title.setText("1、" + list.get(0).getTitle());
						is_favor = list.get(0).getIs_favor();
						judgeCollection(is_favor);
						// changeTi builds the adapter, type label and numbered title for index 0.
						changeTi();
						all.setVisibility(View.VISIBLE);
					} else {
						all.setVisibility(View.GONE);
						Futil.showMessage(obj.getString("return_data"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -121) {
				JSONObject obj = (JSONObject) msg.obj;

				try {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("收藏成功");
						list.get(this_position).setIs_favor("1");
						iv_collection.setImageResource(R.drawable.ico4);
						tv_collection.setText("已收藏");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -122) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("取消收藏成功");
						list.get(this_position).setIs_favor("0");
						iv_collection.setImageResource(R.drawable.ico22);
						tv_collection.setText("收藏");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -123) {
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

	private void showProgress() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		// Moving back always leaves a later question, so the button returns to "下一题" even when the
		// index did not change.
		case R.id.btn_lastQ:
			ll_jiexiao.setVisibility(View.GONE);
			if (this_position > 0) {
				this_position--;
				changeTi();
			} else {
				Futil.showMessage("这是第一题");
			}
			btn_nextQ.setText("下一题");
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_nextQ:
			ll_jiexiao.setVisibility(View.GONE);
			// With 5 questions, pressing next at index 3 relabels the button and moves to 4.
			// Pressing it again at 4 fails the check below and finishes the activity.
			if (this_position == list.size() - 2) {
				btn_nextQ.setText("完成");
			}
			if (this_position < list.size() - 1) {
				this_position++;
				changeTi();
			} else {
				this.finish();
			}
			break;
		case R.id.rl_sc:

			showProgress();
			// The request type comes from the label text set by judgeCollection and the handler:
			// "已收藏" sends favor_del (-122) and "收藏" sends favor_add (-121).
			if (tv_collection.getText().equals("已收藏")) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "favor_del");

				map.put("test_id", list.get(this_position).getId());
				Futil.AddHashMap(map);
				Futil.xutils("http://api.courseapp.example/exam.php", map, handler, -122);
			} else if (tv_collection.getText().equals("收藏")) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "favor_add");

				map.put("test_id", list.get(this_position).getId());
				Futil.AddHashMap(map);
				Futil.xutils("http://api.courseapp.example/exam.php", map, handler, -121);
			}
			break;
		case R.id.rl_bj:
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		// Sends the note text with the current question's id. The handler's -123 branch closes the
		// popup on success.
		case R.id.tv_sure:
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("type", "note_add");

			map1.put("test_id", list.get(this_position).getId());
			map1.put("content", et_content.getText().toString());
			Futil.AddHashMap(map1);
			Futil.xutils("http://api.courseapp.example/exam.php", map1, handler, -123);
			break;
		case R.id.rl_py:
			// Shows the answer and explanation; a null or empty explanation is replaced by
			// fallback text.
			tv_answer.setText("参考答案：" + list.get(this_position).getAnswer());
			if (list.get(this_position).getExplain() != null
					&& !list.get(this_position).getExplain().equals("")) {
				tv_jiexi.setText("题目解析" + list.get(this_position).getExplain());
			} else {
				tv_jiexi.setText("题目解析：本题暂无解析");
			}
			ll_jiexiao.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Redraws every question-dependent view for this_position and must run after the index
	 * changes.
	 */
	private void changeTi() {
		// 换题时清掉上一题的填空和对错图标；先清填空，因为它的监听会判题并设置图标
		et_tk.setText("");
		iv_or.setImageDrawable(null);
		// One-based number shown before the title, so index 0 shows as "1、".
		int i = this_position + 1;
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
			tv_title.setText(i + "、" + list.get(this_position).getTitle());
		}
		is_favor = list.get(this_position).getIs_favor();
		// A new adapter is created for each question, and the list height is measured after it is
		// set so the ListView fits its rows.
		adapter = new ExamLXAdapter(list, this_position);
		lv.setAdapter(adapter);
		judgeCollection(is_favor);
		SetViewHeight.setListViewHeightBasedOnChildren(lv);

	}

	/**
	 * Only "1" and "0" change the favorite views; any other value leaves the previous question's
	 * icon and label showing.
	 */
	private void judgeCollection(String is_favor) {
		if (!is_favor.equals("") && is_favor.equals("1")) {
			iv_collection.setImageResource(R.drawable.ico4);
			tv_collection.setText("已收藏");
		} else if (!is_favor.equals("") && is_favor.equals("0")) {
			iv_collection.setImageResource(R.drawable.ico22);
			tv_collection.setText("收藏");
		}
	}

	/**
	 * Grades the current question and sets the icon through changStatus. If no option is chosen,
	 * the icon is left as it was.
	 */
	private void panDuan() {
		if (list.get(this_position).getTest_type().equals("0")
				|| list.get(this_position).getTest_type().equals("2")) {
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
		} else if (list.get(this_position).getTest_type().equals("1")) {
			// Keys of chosen options are joined with commas in option order, and the result is
			// graded after each key is added, so the last comparison covers the full selection.
			// With "A" and "C" chosen, str goes "A" then "A,C", so an answer of "A,C" ends on the
			// right icon.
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
		} else if (list.get(this_position).getTest_type().equals("3")) {
			// The fill-in text must equal the stored answer exactly, with the same spacing and '#'
			// separators.
			if (et_tk.getText().toString().equals(list.get(this_position).getAnswer())) {
				changStatus("1");
			} else {
				changStatus("0");
			}
		}
	}

	/**
	 * "1" shows the right icon; any other value shows the wrong one.
	 */
	public void changStatus(String or) {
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
		panDuan();
	}

}
