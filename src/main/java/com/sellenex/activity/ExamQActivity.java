/*
 * Runs one exam paper. It asks the server for the questions of the paper id it was started with,
 * turns each returned item into a BinForKaoShi with its options, and shows one question at a time
 * at index this_position. Taps on options, or text typed in the fill-in box, change that
 * question's choices, and panDuan grades it at once into num ("0" unanswered, "1" matched, "2" not
 * matched) and my (the answer given). changeTi must run after every change of this_position to
 * redraw the question, and the answer-card popup and the submit path read the same shared list.
 * Submitting hands the whole list, the paper id and test_score to ExamSureSubbmitActivity and
 * closes this screen.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamKaoShiAdapter;
import com.sellenex.adapter.ExamSureSubbmitAdapter;
import com.sellenex.control.Futil;
import com.sellenex.control.SetViewHeight;
import com.sellenex.pojo.BinForKaoShi;
import com.sellenex.pojo.BinOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class ExamQActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher {
	private TextView tv_ans_card;
	private TextView btn_lastQ;
	private TextView btn_nextQ;
	private TextView tv_title;
	private TextView tv_type;
	private ListView lv;
	private TextView tv_num;
	private RelativeLayout all;
	private View popView;
	private PopupWindow popupWindow;
	private RelativeLayout rl_title;
	private int this_position; // 第几题
	private ExamKaoShiAdapter adapter;
	private ExamSureSubbmitAdapter adapter_card;
	/**
	 * Holds the questions in server order; the question adapter and the answer-card adapter are
	 * both built over this same list, so changes made here show after notifyDataSetChanged.
	 */
	private ArrayList<BinForKaoShi> list = new ArrayList<BinForKaoShi>();
	/**
	 * Reused by both submit paths; its extras are written again each time before it is started.
	 */
	private Intent intent = new Intent();
	private String id;
	private TextView tv_jiaojuan;
	private EditText et_tk;
	/**
	 * Passed on unchanged from the starting intent to the submit screen.
	 */
	private String test_score;
	private ProgressDialog dialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -128) {
				JSONObject obj = (JSONObject) msg.obj;
				dialog.dismiss();
				try {
					// On state "1", each element of return_data becomes one question; any other
					// state hides the exam area, disables the card and submit buttons and shows
					// the server's message.
					if (obj.getString("state").equals("1")) {
						JSONArray array = obj.getJSONArray("return_data");
						Log.v("TAG", "出来吧皮卡丘" + array);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String title = object.getString("title");
							String answer = object.getString("answer");
							String explain = object.getString("explain");
							String score = object.getString("score");
							String id = object.getString("id");
							String is_favor = object.getString("is_favor");
							String test_type = object.getString("test_type");
							BinForKaoShi bin = new BinForKaoShi();
							bin.setTitle(title);
							bin.setAnswer(answer);
							bin.setExplain(explain);
							bin.setScore(score);
							// Every question starts unanswered with num "0" and my "no", which
							// changeTi turns into an empty fill-in box.
							bin.setNum("0");
							bin.setMy("no");
							bin.setId(id);
							bin.setTest_type(test_type);
							bin.setIs_favor(is_favor);
							JSONArray options = object.getJSONArray("options");
							ArrayList<BinOptions> data = new ArrayList<BinOptions>();
							Log.v("TAG","-----------"+options+"");
							// Types "0" and "1" (single and multiple choice, going by the labels
							// in changeTi) take their options from the reply, and each option
							// starts unselected with choice "0".
							if (test_type.equals("0")||test_type.equals("1")) {
								for (int j = 0; j < options.length(); j++) {
									JSONObject object2 = options.getJSONObject(j);
										String key = object2.getString("key");
										String value = object2.getString("value");
										BinOptions bin2 = new BinOptions();
										bin2.setKey(key);
										bin2.setValue(value);
										bin2.setChioce("0");
										data.add(bin2);
								}
							} else if (test_type.equals("2")) {
								// True/false questions get two fixed options, key "0" for wrong
								// and key "1" for right, so the answer is compared with one of
								// these two keys.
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
								bin.setNum("0");
								bin.setMy("no");
							}
							bin.setOptions(data);
							list.add(bin);
						}
						// this_position is still 0 here, so the first question is drawn; with a
						// single question, the next button already reads as submit.
						changeTi();
						if(list!=null&&list.size()==1){
							btn_nextQ.setText("交卷");
						}

						all.setVisibility(View.VISIBLE);
						// The card and submit buttons become clickable only after a successful
						// load.
						tv_ans_card.setClickable(true);
						tv_jiaojuan.setClickable(true);
					}else{
						all.setVisibility(View.GONE);
						tv_ans_card.setClickable(false);
						tv_jiaojuan.setClickable(false);
						Futil.showMessage(obj.getString("return_data"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_q);
		// The dialog is created before the request is sent, because the handler dismisses it when
		// the reply arrives.
		showProgress();

		tv_ans_card = (TextView) findViewById(R.id.tv_ans_card);
		tv_jiaojuan = (TextView) findViewById(R.id.tv_jiaojuan);
		tv_jiaojuan.setOnClickListener(this);

		btn_lastQ = (TextView) findViewById(R.id.btn_lastQ);
		btn_nextQ = (TextView) findViewById(R.id.btn_nextQ);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setText("单选题");
		et_tk = (EditText) findViewById(R.id.et_tk);
		// Each edit of the fill-in box grades the current question again through afterTextChanged.
		et_tk.addTextChangedListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv = (ListView) findViewById(R.id.lv);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);

		tv_ans_card.setOnClickListener(this);
		btn_lastQ.setOnClickListener(this);
		btn_nextQ.setOnClickListener(this);
		all = (RelativeLayout) findViewById(R.id.all);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		test_score = intent.getStringExtra("test_score");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "testpaper_info_no");
		map.put("testpaper_id", id);
		// The parameter map goes through Futil.AddHashMap before sending; the reply comes back to
		// handler with code -128.
		Futil.AddHashMap(map);
		Futil.xutils("http://api.exam-service.example/exam.php", map, handler, -128);

		// 答题卡pop
		popView = LayoutInflater.from(this).inflate(R.layout.pop_datika, null);

		tv_num = (TextView) popView.findViewById(R.id.tv_num);
		GridView iv_ti = (GridView) popView.findViewById(R.id.iv_ti);
		// The card grid is bound here to the still empty list; it fills once the handler adds
		// questions and notifyDataSetChanged runs.
		adapter_card = new ExamSureSubbmitAdapter(list,"0");
		iv_ti.setAdapter(adapter_card);
		iv_ti.setOnItemClickListener(this);

		// listview item点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// For single choice and true/false, the tapped row becomes the only selected
				// option; for multiple choice, only the tapped row flips between "0" and "1" and
				// the others keep their state. For example, on a multiple-choice question with the
				// first option chosen, tapping the third leaves both chosen.
				for (int i = 0; i < list.get(this_position).getOptions().size(); i++) {
					if (list.get(this_position).getTest_type().equals("0") || list.get(this_position).getTest_type().equals("2")) {
						if (i == position) {
							list.get(this_position).getOptions().get(i).setChioce("1");
						} else {
							list.get(this_position).getOptions().get(i).setChioce("0");
						}
					} else if (list.get(this_position).getTest_type().equals("1")) {
						if (i == position) {
							if (list.get(this_position).getOptions().get(i).getChioce().equals("0")) {
								list.get(this_position).getOptions().get(i).setChioce("1");
							} else {
								list.get(this_position).getOptions().get(i).setChioce("0");
							}
						}
					}
				}
				// Grading runs after the choices change, so num and my match the selection just
				// made before the list is redrawn.
				panDuan();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showProgress() {
		dialog = new ProgressDialog(ExamQActivity.this);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ans_card:
			// Toggles the answer-card popup: a tap while it is open closes it.
			showDropView(rl_title, popView, 0, 0, true);
			adapter_card.notifyDataSetChanged();
			// Counts questions whose num is not "2", so unanswered and matched ones both count;
			// for example, 10 questions with 3 marked "2" shows 7.
			int x = 0;
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).getNum().equals("2")) {
					x++;
				}
			}
			tv_num.setText(x + "");
			break;
		case R.id.btn_lastQ:
			if (this_position > 0) {
				this_position--;
				changeTi();
			} else {
				Futil.showMessage("这是第一题");
			}
			// Any tap on previous gives the next button its normal label back.
			btn_nextQ.setText("下一题");
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_nextQ:
			// The label switches one step early: with 5 questions, pressing next on index 3
			// relabels the button and moves to index 4, and the next press there opens the confirm
			// dialog.
			if(this_position==list.size()-2){
				btn_nextQ.setText("交卷");
			}
			if (this_position < list.size() - 1) {
				this_position++;
				changeTi();
				adapter.notifyDataSetChanged();
			} else {
				// Only after confirmation is the list passed as an array with the paper id and
				// test_score; finish() removes this screen so that back does not return to the
				// exam.
				new AlertDialog.Builder(this).setMessage("确定交卷吗？").setNegativeButton("取消", null).setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						intent.setClass(ExamQActivity.this, ExamSureSubbmitActivity.class);
						intent.putExtra("list", list.toArray());
						intent.putExtra("id", id);
						intent.putExtra("test_score", test_score);
						startActivity(intent);
						finish();
					}
				}).show();
			}
			break;
		case R.id.tv_jiaojuan:
			// Submits at once without a confirm dialog, with the same extras as the next-button
			// path.
			intent.setClass(this, ExamSureSubbmitActivity.class);
			intent.putExtra("list", list.toArray());
			intent.putExtra("id", id);
			intent.putExtra("test_score", test_score);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	// 判断选中那一项
	private void panDuan() {
		// For single choice and true/false, the selected option's key is compared with the answer;
		// with no option selected, num and my stay as they were.
		if (list.get(this_position).getTest_type().equals("0")||list.get(this_position).getTest_type().equals("2")) {
			for (int i = 0; i < list.get(this_position).getOptions().size(); i++) {
				if(list.get(this_position).getOptions().get(i).getChioce().equals("1")){
					if (list.get(this_position).getAnswer().equals(list.get(this_position).getOptions().get(i).getKey())) {
						list.get(this_position).setNum("1");
						list.get(this_position).setMy(list.get(this_position).getOptions().get(i).getKey());
						list.get(this_position).setScore(list.get(this_position).getScore());
					} else {
						list.get(this_position).setNum("2");
						list.get(this_position).setMy(list.get(this_position).getOptions().get(i).getKey());
					}
				}
			}
		} else if (list.get(this_position).getTest_type().equals("1")) {
			String str = "";
			// Multiple choice joins the selected keys in option order with commas and compares the
			// whole string with the answer after each key, so the last comparison decides. For
			// example, choosing options with keys a and c builds "a" then "a,c", and num ends as
			// "1" only if the answer is exactly "a,c".
			for (int i = 0; i < list.get(this_position).getOptions().size(); i++) {
				if (list.get(this_position).getOptions().get(i).getChioce().equals("1")) {
					if (str.equals("")) {
						str = str.concat(list.get(this_position).getOptions().get(i).getKey());
					}else{
						str = str.concat("," + list.get(this_position).getOptions().get(i).getKey());
					}
					if (list.get(this_position).getAnswer().equals(str)) {
						list.get(this_position).setNum("1");
						list.get(this_position).setMy(str);
					} else {
						list.get(this_position).setNum("2");
						list.get(this_position).setMy(str);
					}
				}
			}
			// 全部取消选择后，本题回到未答
			if (str.equals("")) {
				list.get(this_position).setNum("0");
				list.get(this_position).setMy("no");
			}
		} else if (list.get(this_position).getTest_type().equals("3")) {
			// Fill-in compares the typed text with the answer exactly, including the # separators;
			// empty text leaves the earlier num and my unchanged.
			String str = et_tk.getText().toString();
			if (!str.equals("")) {
				if (str.equals(list.get(this_position).getAnswer())) {
					list.get(this_position).setNum("1");
					list.get(this_position).setMy(str);
				} else {
					list.get(this_position).setNum("2");
					list.get(this_position).setMy(str);
				}
			}
		}
	}

	private void changeTi() {
		// 填空框显示本题自己保存的答案，未答("no")时为空
		String my = list.get(this_position).getMy();
		// Setting this text fires afterTextChanged, which grades the question now at
		// this_position; for a fill-in question, the restored answer grades the same as before.
		et_tk.setText(my.equals("no") ? "" : my);
		// One-based number shown before the title.
		int position2 = this_position + 1;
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
			tv_title.setText(position2 + "、" + list.get(this_position).getTitle());
		}

		// A new adapter is made for the current index on every call, and the list height is
		// recomputed after it is attached.
		adapter = new ExamKaoShiAdapter(list, this_position);
		lv.setAdapter(adapter);
		SetViewHeight.setListViewHeightBasedOnChildren2(lv);

	}

	/**
	 * An open popup is dismissed; otherwise a new one is built. With change true it fills the
	 * screen and drops under anchor without offsets; with false it wraps its content and uses xo
	 * and yo.
	 */
	public void showDropView(View anchor, View child, int xo, int yo, boolean change) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			int width, height;
			if (change) {
				width = LayoutParams.MATCH_PARENT;
				height = LayoutParams.MATCH_PARENT;
			} else {
				width = LayoutParams.WRAP_CONTENT;
				height = LayoutParams.WRAP_CONTENT;
			}
			popupWindow = new PopupWindow(child, width, height, true);
			// A background drawable is set so the focusable popup can close on an outside touch or
			// a back press.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			if (change) {
				popupWindow.showAsDropDown(anchor);

			} else {
				popupWindow.showAsDropDown(anchor, xo, yo);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// A tap on a grid cell jumps to that question, using the cell position directly as the
		// question index.
		this_position = position;
		changeTi();
		popupWindow.dismiss();
		// Jumping to the last question gives the next button its submit label.
		if(this_position==list.size()-1){
			btn_nextQ.setText("交卷");
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Runs on every edit, including the setText in changeTi.
		panDuan();
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}
}
