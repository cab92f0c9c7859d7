/*
 * Shows the user's saved questions as a paged pull-to-refresh list, and lets the user delete an
 * entry or open one for practice. One Handler tells every reply apart by msg.what: -127 for a page
 * of the list, -125 for a delete and -40 for one question's details. The delete area of a row
 * posts 2 to ask for confirmation. Pulling down resets the page and the list, and pulling up asks
 * for the next page. Tapping a row fetches that question, wraps it in a one-item BinLianXi list
 * with no option chosen, and starts the exercise screen with it.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinForCollection;
import com.sellenex.pojo.BinLianXi;
import com.sellenex.pojo.BinOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class ExamMyCollectionActivity extends Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private ImageView btn_back;
	private PullToRefreshListView lv_myNotes;
	private MyAdapter myAdapter;
	private List<BinForCollection> list = new ArrayList<BinForCollection>();
	private ProgressDialog dialog;
	private String id;
	/**
	 * The next page to request, starting at 1.
	 */
	private int page = 1;
	/**
	 * Stays 0 until the first reply, so the end-of-data check is skipped until then.
	 */
	private int page_total = 0;
	// 即将要删除的item的position;
	private int delete_position = 0;
	/**
	 * Rebuilt for each tapped question and holds only that question.
	 */
	private ArrayList<BinLianXi> lists = new ArrayList<BinLianXi>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -127) {
				// The refresh indicator stops on every -127 reply, whether it succeeds or fails.
				lv_myNotes.onRefreshComplete();
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						// Example: with page_total 3, once page 3 has loaded, a pull-up asks for
						// page 4. Its reply shows the no-more-data message and adds nothing. Each
						// further pull-up raises page again until a pull-down resets it to 1.
						if (page_total != 0 && page > page_total) {
							Futil.showMessage("暂无更多数据");
							return;
						}
						JSONObject return_data = obj
								.getJSONObject("return_data");
						JSONObject my_page = return_data.getJSONObject("page");
						page_total = Integer.parseInt(my_page
								.getString("page_total"));
						JSONArray array = return_data.getJSONArray("list");
						Log.v("TAG", "看看吧，集合的顺序：" + array);

						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("id");
							String test_id = object.getString("test_id");
							String title = object.getString("title");
							String time = object.getString("time");

							BinForCollection bin = new BinForCollection();
							bin.setId(id);
							bin.setTest_id(test_id);
							bin.setTime(time);
							bin.setTitle(title);

							list.add(bin);

						}
						// One adapter is built over the same growing list, so pages accumulate
						// and the list keeps its place. Pull-down clears the list and restarts at
						// page 1.
						if (myAdapter == null) {
							myAdapter = new MyAdapter(list);
							lv_myNotes.setAdapter(myAdapter);
						} else {
							myAdapter.notifyDataSetChanged();
						}
						// The dialog exists only from onCreate, so only the first load shows it.
						if (dialog != null) {
							dialog.dismiss();
						}

					} else {
						if (dialog != null) {
							dialog.dismiss();
						}
						Futil.showMessage(obj.getString("return_data"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == -125) {
				// 删除
				JSONObject obj = (JSONObject) msg.obj;

				try {
					if (obj.getString("state").equals("1")) {
						// The row was already removed locally when the user confirmed, so a failed
						// reply only shows the message and the row stays gone.
						Futil.showMessage("删除我的收藏成功");

					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == 2) {
				// The dialog reads delete_position when the user confirms, and by then it holds
				// the tapped row.
				new AlertDialog.Builder(ExamMyCollectionActivity.this)
						.setMessage("确定删除收藏吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "favor_del");
										// test_id is read before remove because removing shifts
										// the later rows down.
										map.put("test_id", list.get(delete_position).getTest_id());
										Futil.AddHashMap(map);
										Futil.xutils("http://api.quizapp.example/exam.php", map, handler, -125);

										list.remove(delete_position);
										myAdapter.notifyDataSetChanged();
									}
								}).show();
			}
			else if(msg.what==-40){
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						// Clearing the list leaves only the tapped question to be sent.
						if(!lists.isEmpty()){
							lists.clear();
						}
						JSONObject object = obj.getJSONObject("return_data");

						String title = object.getString("title");
						String answer = object.getString("answer");
						String explain = object.getString("explain");
						// The server's type label becomes a code: single choice "0", multiple
						// choice "1", true/false "2" and any other label "3". Type "3" gets an
						// empty options list.
						String test_type_str = object.getString("type");
						String test_type;
						if (test_type_str.equals("单选题")) {
							test_type = "0";
						} else if (test_type_str.equals("多选题")) {
							test_type = "1";
						} else if (test_type_str.equals("判断题")) {
							test_type = "2";
						} else {
							test_type = "3";
						}
						String id=object.getString("id");
						String favor=object.getString("is_favor");
	
						BinLianXi bin = new BinLianXi();
						bin.setTitle(title);
						bin.setAnswer(answer);
						bin.setExplain(explain);
						bin.setTest_type(test_type);
						bin.setId(id);
						bin.setIs_favor(favor);

						JSONArray options = object.getJSONArray("options");
						ArrayList<BinOptions> data = new ArrayList<BinOptions>();
						Log.v("TAG","《《《《《《《《《----得到的选项是---》》》》》》》》》》"+options+"");
						
						if (test_type.equals("0")||test_type.equals("1")) {
							// 如果是单选、多选
							for (int j = 0; j < options.length(); j++) {
								JSONObject object2 = options.getJSONObject(j);
								String key = object2.getString("key");
								String value = object2.getString("value");
								BinOptions bin2 = new BinOptions();
								bin2.setKey(key);
								bin2.setValue(value);
								// Every option starts unchosen because the user has not answered
								// yet.
								bin2.setChioce("0");
								data.add(bin2);
							}
						} else if (test_type.equals("2")) {
							// 如果是判断题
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
							// 如果是问答题
						}
						bin.setOptions(data);
						lists.add(bin);
						
						Intent intent = new Intent(ExamMyCollectionActivity.this,ExamExerciseAfterClassActivity.class);
						intent.putExtra("id", "-100");
						intent.putExtra("name", "我的收藏");
						intent.putExtra("list", lists.toArray());
						startActivity(intent);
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
		setContentView(R.layout.exam_my_collection);
		showProgress();
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		lv_myNotes = (PullToRefreshListView) this.findViewById(R.id.lv_myNotes);
		lv_myNotes.setOnRefreshListener(this);
		lv_myNotes.setMode(PullToRefreshBase.Mode.BOTH);
		lv_myNotes.setOnItemClickListener(this);
		id = getIntent().getStringExtra("id");
		page = 1;
		xUtils();

	}

	/**
	 * Requests page number page of the saved questions for course id, with the reply coming back
	 * as -127. Callers must set page first.
	 */
	private void xUtils() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "favor_list");
		map.put("courses_id", id);
		map.put("dpage", "" + page);
		Futil.AddHashMap(map);
		Futil.xutils("http://api.quizapp.example/exam.php", map, handler, -127);
	}

	/**
	 * 加载圈圈
	 */
	private void showProgress() {
		// Kept in a field so the -127 reply can dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		/* 让ProgressDialog显示 */
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Holds the same list object as the activity, so additions, removals and clears show up after
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private List<BinForCollection> list;

		public MyAdapter(List<BinForCollection> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A holder is created only when a row is inflated. Recycled rows get fresh text and a new
		 * delete listener bound to this position.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ExamMyCollectionActivity.this).inflate(R.layout.exam_mycollection_item, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_noteTitle = (TextView) convertView.findViewById(R.id.tv_noteTitle);
				holder.tv_noteTime = (TextView) convertView.findViewById(R.id.tv_noteTime);
				holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			BinForCollection collection = list.get(position);
			holder.tv_noteTitle.setText(collection.getTitle());
			holder.tv_noteTime.setText(collection.getTime());
			holder.ll_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The handler runs message 2 only after this click returns, and the confirm
					// button reads delete_position later still, so setting it after the send is
					// enough.
					handler.sendEmptyMessage(2);
					delete_position = position;
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_noteTitle;
			TextView tv_noteTime;
			LinearLayout ll_delete;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is emptied and redrawn before page 1 is requested, so the reply refills it from
		// empty instead of appending.
		page = 1;
		if (list != null) {
			page = 1;
			list.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			xUtils();

		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page goes up before the request. The handler decides when there are no more pages.
		page++;
		xUtils();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "test_info");
		// The pull-to-refresh list puts its header row at position 0, so the data row sits one
		// position higher than its index in list.
		map.put("test_id", list.get(position-1).getTest_id());
		Futil.AddHashMap(map);
		Futil.xutils("http://api.quizapp.example/exam.php", map, handler, -40);
	}

}
