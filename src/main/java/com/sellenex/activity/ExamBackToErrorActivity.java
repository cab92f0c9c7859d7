/*
 * Shows a paged list of wrong-answer questions for one course, fetched from a remote exam
 * endpoint. The user can delete a question after confirming, or tap one to open a redo screen for
 * it. Each request passes the handler and a request code to Futil.xutils. The handler then
 * branches on msg.what using those same codes: -36 for a list page, -40 for one question's details
 * and -125 for a delete. Code 2 is sent locally to open the delete dialog. The activity and
 * MyAdapter share one Question list, so rows appear or disappear once notifyDataSetChanged is
 * called. Pulling down reloads from page 1, and pulling up asks for the next page.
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
import com.sellenex.pojo.BinLianXi;
import com.sellenex.pojo.BinOptions;
import com.sellenex.pojo.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamBackToErrorActivity extends Activity implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	private ImageView btn_back;
	private PullToRefreshListView lv_errors;
	private MyAdapter adapter;
	/**
	 * MyAdapter holds this same list reference, so the handler's appends and removes show up as
	 * soon as it calls notifyDataSetChanged.
	 */
	private List<Question> list = new ArrayList<Question>();
	/**
	 * Page numbers start at 1 and are sent as dpage. A page_total of 0 means no page count has
	 * been received yet.
	 */
	private int dpage= 1;
	private int page_total=0;
	private String id;
	/**
	 * Holds the question parsed from a -40 reply. It is cleared before being filled, so it carries
	 * at most one entry.
	 */
	private ArrayList<BinLianXi> lists = new ArrayList<BinLianXi>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_to_error);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv_errors = (PullToRefreshListView) findViewById(R.id.lv_errors);
		lv_errors.setOnRefreshListener(this);
		// BOTH enables pull-down reload and pull-up load-more, which arrive through the two
		// OnRefreshListener2 callbacks.
		lv_errors.setMode(PullToRefreshBase.Mode.BOTH);
		
		btn_back.setOnClickListener(this);
		// Sent as courses_id with every list request.
		id = getIntent().getStringExtra("id");
		
		// Requests the first page as soon as the screen is built.
		xutils();
		lv_errors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "test_info");
				// The clicked position is one higher than the list index, so the first question
				// arrives as 1 and maps to index 0.
				map.put("test_id", list.get(position-1).getTest_id());
				Futil.AddHashMap(map);
				Futil.xutils("http://api.exam-service.example/exam.php", map, handler,
						 -40);
			}
		});

	}

	/**
	 * Clearing the rows and notifying before the request makes the old rows vanish at once.
	 * page_total is kept from earlier replies.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (list != null) {

			list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		dpage = 1;
		xutils();
	}

	private void xutils() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "fail_list");
		map.put("courses_id", id);
		map.put("dpage", "" + dpage);
		Futil.AddHashMap(map);
		Futil.xutils("http://api.exam-service.example/exam.php", map, handler, -36);
	}

	/**
	 * There is no bound check here. If dpage passes page_total, the -36 branch shows a
	 * no-more-data message instead of parsing.
	 */
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		dpage++;
		xutils();
	}

	/**
	 * Row index set by a delete button. Both the dialog and the -125 reply read it, so it must not
	 * change until the delete reply arrives.
	 */
	private int delete_position;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, including the local code 2, so any refresh indicator is
			// always stopped.
			lv_errors.onRefreshComplete();
			if (msg.what == -36) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if(obj.getString("state").equals("1")){
						
						// For example, with page_total 3 and dpage 4 only the message is shown and
						// the reply is not parsed.
						if (page_total != 0 && dpage > page_total) {
							Futil.showMessage("暂无更多数据");
						}else{
							JSONObject return_data = obj.getJSONObject("return_data");
							// Overwritten with the count reported by each page.
							page_total = Integer.parseInt(return_data.getJSONObject("page").getString("page_total"));
							JSONArray array = return_data.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.getString("id");
								String test_id = object.getString("test_id");
								String title = object.getString("title");
								Question bin = new Question();
								bin.setId(id);
								bin.setTest_id(test_id);
								bin.setTitle(title);
								list.add(bin);
							}
							// The first page creates and attaches the adapter. Later pages only
							// notify, because the adapter reads the shared list.
							if (adapter == null) {
								adapter = new MyAdapter(list);
								lv_errors.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(msg.what == 2){
				// Confirming sends a delfail request for the chosen row's test_id, and its reply
				// comes back as -125.
				new AlertDialog.Builder(ExamBackToErrorActivity.this).setMessage("确定删除错题吗？")
				.setNegativeButton("取消",
						null).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "delfail");
								map.put("failtest", list.get(delete_position).getTest_id());
								Futil.AddHashMap(map);
								Futil.xutils("http://api.exam-service.example/exam.php", map,
										handler, -125);
							}
						}).show();
			} else if(msg.what == -125){
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if(obj.getString("state").equals("1")){
						Futil.showMessage("删除我的错题成功");
						// The row is removed locally only after the server reports state 1.
						list.remove(delete_position);
						adapter.notifyDataSetChanged();
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if(msg.what == -40) {
				
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if(obj.getString("state").equals("1")){
						if(!lists.isEmpty()){
							lists.clear();
						}
						JSONObject object = obj.getJSONObject("return_data");
						Log.v("TAG", "我的错题:"+object.toString());
							String title = object.getString("title");

							String answer = object.getString("answer");

							String explain = object.getString("explain");

							String test_type = object.getString("type");

							// Turns the server's type label into codes: 0 for single choice, 1 for
							// multiple choice, 2 for true/false and 3 for fill-in. Any other label
							// is kept unchanged and ends up with no options.
							if (test_type.equals("单选题")) {
								test_type = "0";
							}else if (test_type.equals("多选题")) {
								test_type = "1";
							}else if (test_type.equals("判断题")) {
								test_type = "2";
							}else if (test_type.equals("填空题")) {
								test_type = "3";
							}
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
							Log.v("TAG", "《《《《《《《《《----得到的选项是---》》》》》》》》》》》"+options+"");
							//判断如果是单选或者多选题目的话执行这个操作
							if (test_type.equals("0")||test_type.equals("1")) {
								//选项
								
									for (int j = 0; j < options.length(); j++) {
										// Each server option is copied with its choice field
										// starting at "0".
										JSONObject object2 = options.getJSONObject(j);
										String key = object2.getString("key");
										String value = object2.getString("value");
										BinOptions bin2 = new BinOptions();
										bin2.setKey(key);
										bin2.setValue(value);
										bin2.setChioce("0");
										data.add(bin2);
									}
								
								}else if(test_type.equals("2")){
									//判断题  生成选项  0 判定为错误   1判定为正确
									for (int j = 0; j < 2; j++) {
										// True/false options are built locally rather than read
										// from the options array: key 0 is labelled wrong and key
										// 1 is labelled right.
										BinOptions bin2 = new BinOptions();
										if (j==0) {
											bin2.setKey("0");
											bin2.setValue("错");
										}else{
											bin2.setKey("1");
											bin2.setValue("对");
										}
										bin2.setChioce("0");
										data.add(bin2);
								     }
								}else if(test_type.equals("3")){
									//判断是否为填空题    //========待定
								}
							 // Fill-in and unrecognized types get an empty option list.
							 bin.setOptions(data);
							 lists.add(bin);
						
						Intent intent2 = new Intent(ExamBackToErrorActivity.this, ExamExerciseAfterClassActivity.class);
						// The redo screen receives id "-100", a title, and lists.toArray(), which
						// is an Object array holding the one BinLianXi.
						intent2.putExtra("id", "-100");
						intent2.putExtra("name", "错题重做");
						intent2.putExtra("list", lists.toArray());
						startActivity(intent2);
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}; 
	};
	
	/**
	 * Reads the activity's shared list. The holder field is reassigned on each getView call.
	 */
	class MyAdapter extends BaseAdapter {

		private List<Question> list;
		private ViewHolder holder;

		public MyAdapter(List<Question> list) {

			this.list = list;
		}

		public int getCount() {

			return list.size();
		}

		public Object getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {

			// The row position doubles as the item id.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(ExamBackToErrorActivity.this).inflate(
						R.layout.list_item_errors, null);
				holder = new ViewHolder();
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_error = (TextView) convertView
						.findViewById(R.id.tv_error);
				holder.ll_delete = (LinearLayout) convertView
						.findViewById(R.id.ll_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				
			}

			Question bin = list.get(position);

			// Numbering is 1-based, so position 0 shows "1、".
			holder.tv_num.setText(position + 1 + "、");
			holder.tv_error.setText(bin.getTitle());
			holder.ll_delete.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// sendEmptyMessage only queues the message, and this click runs on the main
					// thread. So delete_position, set on the next line, is already in place when
					// the handler handles code 2.
					handler.sendEmptyMessage(2);
					delete_position = position;
				}
			});
			return convertView;
		}

		class ViewHolder {

			TextView tv_num;
			TextView tv_error;
			LinearLayout ll_delete;

		}
	}
	
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
