/*
 * Lists a course's past test attempts from the exam service in a pull-to-refresh list, page by
 * page, and opens ExamMyAnsweActivity for a tapped attempt. onCreate shows Futil's progress and
 * requests page 1 with code -38. The handler stops the refresh and progress, then appends the
 * reply's rows to the shared list and builds or notifies MyAdapter. Pull-down clears the list and
 * restarts at page 1, while pull-up asks for the next page.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamModelTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamPiYueActivity extends Activity implements
		OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_modelTestMain;
	private List<ExamModelTest> list = new ArrayList<>();

	/**
	 * Page total from the latest reply; 0 until the first reply sets it, which lets page 1 get
	 * past the check in handler.
	 */
	private int page_total = 0;
	/**
	 * Page number sent as dpage, reset to 1 by pull-down and raised by pull-up.
	 */
	private int dpage = 1;
	private String id;
	private MyAdapter adapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -38) {
				lv_modelTestMain.onRefreshComplete();
				Futil.dismissProgress();
				
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						// A page beyond the known total adds no rows. Example: total 2, a second
						// pull-up makes dpage 3, and the reply only shows the no-more-data
						// message.
						if (page_total != 0 && dpage > page_total) {
							Futil.showMessage("暂无更多数据");
						} else {
							JSONObject return_data = obj
									.getJSONObject("return_data");
							JSONObject page = return_data.getJSONObject("page");
							page_total = Integer.parseInt(page
									.getString("page_total"));
							JSONArray array = return_data.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.getString("id");
								String name = object.getString("name");
								// test_num is read only for its presence: if the key is absent,
								// getString throws and the rest of the reply is skipped.
								object.getString("test_num");
								String test_score = object
										.getString("test_score");
								String add_time = object.getString("add_time");
								String my_score = object.getString("my_score");
								String answer_num = object
										.getString("answer_num");
								String right_num = object
										.getString("right_num");
								String use_minutes = object.getString("use_minutes");

								ExamModelTest bin = new ExamModelTest();
								bin.setId(id);
								bin.setName(name);
								bin.setAnswer_num(answer_num);
								bin.setRight_num(right_num);
								bin.setTest_score(test_score);
								bin.setAdd_time(add_time);
								bin.setMy_score(my_score);
								bin.setUse_minutes(use_minutes);
								list.add(bin);
							}

							// The adapter holds the activity's list, so pull-down's clear also
							// empties the shown rows. It is built once, so a page keeps the place.
							if (adapter == null) {
								adapter = new MyAdapter(list);
								lv_modelTestMain.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// The listener is set again on each reply. Position minus one gives
							// the list index, e.g. tapped position 1 reads list.get(0), and the
							// attempt's name, id, test_score and my_score travel as extras.
							lv_modelTestMain
									.setOnItemClickListener(new OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
											Intent intent = new Intent(
													ExamPiYueActivity.this,
													ExamMyAnsweActivity.class);
											intent.putExtra("title", list
													.get(position - 1).getName());
											intent.putExtra("id", list
													.get(position - 1).getId());
											intent.putExtra("test_score", list
													.get(position - 1)
													.getTest_score());
											intent.putExtra("my_score", list
													.get(position - 1)
													.getMy_score());
											startActivity(intent);
										}
									});
						}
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_test_main);
		findViewById(R.id.btn_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

		// Futil.dismissProgress closes this when the first reply arrives.
		Futil.showProgress(this);
		lv_modelTestMain = (PullToRefreshListView) findViewById(R.id.lv_modelTestMain);
		lv_modelTestMain.setOnRefreshListener(this);
		lv_modelTestMain.setMode(Mode.BOTH);

		id = getIntent().getStringExtra("id");

		xutils();
	}

	/**
	 * Builds the test_log request for dpage; the map passes through Futil.AddHashMap before
	 * Futil.xutils sends it with code -38.
	 */
	private void xutils() {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "test_log");
		map.put("courses_id", id);
		map.put("dpage", dpage + "");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.exam-service.example/exam.php", map, handler, -38);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (list != null) {
			// Rows are cleared and the adapter notified before the request, so the list stays
			// empty until page 1 returns.
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			dpage = 1;
			xutils();
		}
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the next page; the handler's total check decides whether anything is added.
		dpage++;
		xutils();
	}

	class MyAdapter extends BaseAdapter {
		private List<ExamModelTest> data;

		public MyAdapter(List<ExamModelTest> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the ViewHolder stored as the view's tag, then puts name in the title, test_score
		 * in answeredQuantity, my_score in tv_time and add_time in answeredNum.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ExamPiYueActivity.this).inflate(R.layout.pi_yue_item,
						null);
				ViewHolder holder = new ViewHolder();
				holder.tv_modelExamTitle = (TextView) convertView
						.findViewById(R.id.tv_modelExamTitle);
				holder.tv_modelExam_answeredQuantity = (TextView) convertView
						.findViewById(R.id.tv_modelExam_answeredQuantity);
				holder.tv_modelExam_answeredNum = (TextView) convertView
						.findViewById(R.id.tv_modelExam_answeredNum);
				holder.tv_time  = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ExamModelTest bin = data.get(position);

			holder.tv_modelExamTitle.setText(bin.getName());
			holder.tv_modelExam_answeredQuantity.setText(bin.getTest_score());
			holder.tv_time.setText(bin.getMy_score());
			holder.tv_modelExam_answeredNum.setText(bin.getAdd_time());

			return convertView;
		}

		class ViewHolder {
			TextView tv_modelExamTitle;
			TextView tv_modelExam_answeredQuantity;
			TextView tv_modelExam_answeredNum;
			TextView tv_time;
		}
	}
}
