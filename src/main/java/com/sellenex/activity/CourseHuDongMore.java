/*
 * Lists a course's discussion questions page by page in a pull-to-refresh list. Tapping a question
 * opens CourseHuDongDetail, and tv_send-style ask button opens CourseAskActivity. The course id
 * comes from the launching Intent. onResume, not onCreate, clears the list and requests page 1, so
 * returning to this screen always reloads from the start. Replies reach the handler under what ==
 * -10; they are parsed into Hudong items, appended to list_HudongS, and shown through one adapter
 * that wraps that list. dpage and page_total are shared by the refresh callbacks and the handler
 * to move through the pages.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.adapter.HudongMoreAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.Hudong;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CourseHuDongMore extends Activity implements OnClickListener,
		OnRefreshListener2<ListView>,OnItemClickListener {
	
	private String id;
	private PullToRefreshListView lv;
	private ArrayList<Hudong> list_HudongS = new ArrayList<Hudong>();
	private HudongMoreAdapter hudongAdapter;
	private int page_total = 0;
	private int dpage = 1;
	/**
	 * One Intent is reused for both navigation targets. Each launch sets its own class and extras,
	 * and extras put for an earlier launch stay on it.
	 */
	private Intent intent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_huodong_more);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_ask).setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(this);
		lv.setMode(Mode.BOTH);
		lv.setOnItemClickListener(this);
		// This local variable hides the field and is used only to read the launch extras.
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// The first request is sent from onResume, which runs after onCreate. The handler
		// dismisses this dialog when a reply with a state arrives.
		Futil.showProgress(this);//显示进度对话框
		
	}

	/**
	 * Same request pattern as the detail screen, keyed by courses_id, and answered under what ==
	 * -10.
	 */
	private void xUtils() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "talk_list");
		map.put("courses_id", id);
		map.put("dpage", dpage+"");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.courses.example/courses.php", map, handler, -10);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.tv_ask://提问
			intent.setClass(CourseHuDongMore.this, CourseAskActivity.class);
			intent.putExtra("course_id", id);
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}
	
	
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if(msg.what==-10){
				// The refresh indicator is stopped on every -10 reply, whichever branch follows.
				lv.onRefreshComplete();
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Once dpage has passed a known page_total, the reply is ignored and a message
					// is shown instead.
					if (page_total != 0 && dpage > page_total) {
						Futil.showMessage("暂无更多数据");
					} else {
						if(obj.getString("state").equals("1")){
							JSONObject return_data = obj.getJSONObject("return_data");	
								// page_total arrives as a string under return_data.page and is
								// refreshed on each successful page.
								page_total = Integer
										.parseInt(return_data
												.getJSONObject("page").getString("page_total"));
								
									JSONArray hudongList = return_data.getJSONArray("list");
									for(int i=0;i<hudongList.length();i++)
									{
										JSONObject object= hudongList.getJSONObject(i);
										String id = object.getString("id");
										String member_id = object.getString("member_id");
										String member_name = object.getString("member_name");
										String member_head = object.getString("member_head");
										String content = object.getString("content");
										// reply_num is kept so it can be passed on as the "reply"
										// extra when the question is opened.
										String reply_num = object.getString("reply_num");
										String time = object.getString("time");
										
										Hudong hudong = new Hudong();
										hudong.setId(id);
										hudong.setMember_id(member_id);
										hudong.setMember_name(member_name);
										hudong.setMember_head(member_head);
										hudong.setContent(content);
										hudong.setReply_num(reply_num);
										hudong.setTime(time);
										list_HudongS.add(hudong);
									}
									// The adapter is built once over the whole list gathered so far,
									// so older pages stay visible and the list keeps its place.
									if (hudongAdapter == null) {
										hudongAdapter = new HudongMoreAdapter(list_HudongS);
										lv.setAdapter(hudongAdapter);
									}
									hudongAdapter.notifyDataSetChanged();
									// The progress dialog is closed only after the list has been
									// updated.
									Futil.dismissProgress();//关闭进度对话框
							}else{
							Futil.showMessage(obj.getString("return_data"));
							Futil.dismissProgress();//关闭进度对话框
							}
		
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before reloading page 1 keeps rows from doubling each time the screen comes
		// back into view, for example after returning from the detail or ask screen.
		if (list_HudongS != null) {//对数据源进行清理操作
			list_HudongS.clear();
		}
		if (hudongAdapter != null) {
			hudongAdapter.notifyDataSetChanged();
		}
		dpage = 1;
		xUtils();
	
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 对数据源进行清理操作
		if (list_HudongS != null) {
			list_HudongS.clear();
		}
		if (hudongAdapter != null) {
			hudongAdapter.notifyDataSetChanged();
		}
		// Same reset as onResume, so a pull-down and a return to the screen both restart from page
		// 1.
		dpage = 1;
		xUtils();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is requested without checking page_total; the handler applies that limit.
		dpage++;
		xUtils();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		intent.setClass(CourseHuDongMore.this, CourseHuDongDetail.class);
		// The list view counts one row ahead of the data, so a tap at position 1 reads
		// list_HudongS.get(0).
		intent.putExtra("course_id", list_HudongS.get(position-1).getId());
		intent.putExtra("head", list_HudongS.get(position-1).getMember_head());
		intent.putExtra("name", list_HudongS.get(position-1).getMember_name());
		intent.putExtra("time", list_HudongS.get(position-1).getTime());
		intent.putExtra("reply", list_HudongS.get(position-1).getReply_num());
		intent.putExtra("content", list_HudongS.get(position-1).getContent());
		
		startActivity(intent);
		
	}
}
