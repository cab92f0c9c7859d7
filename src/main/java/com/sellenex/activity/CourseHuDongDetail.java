/*
 * Shows one discussion question and its replies in a pull-to-refresh list that loads in both
 * directions. onCreate reads the question's id and display fields from the launching Intent and
 * requests the first page. The handler turns each page of replies into BinCourseDetail items,
 * appends them to one shared list, and puts the question itself at the head on page 1. Pulling
 * down clears the list and reloads page 1, and pulling up asks for the next page. dpage and
 * page_total are shared by these callbacks and the handler, and together they track where paging
 * stands.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.adapter.CourseHuDongDetailAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinCourseDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CourseHuDongDetail extends Activity implements OnClickListener, OnRefreshListener2<ListView> {

	private PullToRefreshListView lv;
	/**
	 * Page to ask for next: it starts at 1, goes back to 1 on pull-down and goes up by one on each
	 * pull-up.
	 */
	private int dpage = 1;
	/**
	 * Stays 0 until the first successful reply, so the page-limit check in the handler is skipped
	 * until the server has reported a total.
	 */
	private int page_total = 0;
	private String talk_id;
	/**
	 * The same list object is handed to the adapter when it is built, so later additions reach the
	 * screen through notifyDataSetChanged.
	 */
	private List<BinCourseDetail> list = new ArrayList<BinCourseDetail>();
	private CourseHuDongDetailAdapter adapter;

	private String head;
	private String name;
	private String time;
	private String reply;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_hudong_detail);
		findViewById(R.id.back).setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(this);
		lv.setMode(Mode.BOTH);
		Intent intent = getIntent();
		// The question id arrives under the "course_id" extra, which CourseHuDongMore fills with
		// the tapped question's id.
		talk_id = intent.getStringExtra("course_id");
		head = intent.getStringExtra("head");
		name = intent.getStringExtra("name");
		time = intent.getStringExtra("time");
		reply = intent.getStringExtra("reply");
		content = intent.getStringExtra("content");
		// The first page is loaded once at creation; later loads come only from the pull gestures.
		xUtils();

	}

	/**
	 * Sends type, talk_id and the current dpage, and the reply comes back to the handler as a
	 * message whose what is -23.
	 */
	private void xUtils() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "talk_info");
		map.put("talk_id", talk_id);
		map.put("dpage", dpage + "");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.courses.example/courses.php", map, handler, -23);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == -23) {
				// The spinner is stopped before any branch, so it ends on every -23 reply,
				// including the no-more-data and error paths.
				lv.onRefreshComplete();
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Example: with page_total 3, a pull-up from page 3 makes dpage 4 and still
					// sends the request, but the reply is ignored and only the message is shown.
					// dpage stays above the total until a pull-down resets it.
					if (page_total != 0 && dpage > page_total) {
						Futil.showMessage("暂无更多数据");
					} else {
						if (obj.getString("state").equals("1")) {
							// the question itself heads the list, only once on the first page
							if (dpage == 1) {
								BinCourseDetail bin1 = new BinCourseDetail();
								bin1.setContent(content);
								bin1.setMember_head(head);
								bin1.setMember_name(name);
								bin1.setTime(time);
								bin1.setReply(reply);
								list.add(bin1);
							}
							// This point is reached only on state "1"; page_total is read again
							// from return_data.page on every page.
							JSONObject return_data = obj
									.getJSONObject("return_data");
							page_total = Integer.parseInt(return_data
									.getJSONObject("page").getString(
											"page_total"));
							JSONArray array = return_data.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String id = jsonObject.getString("id");
								String member_id = jsonObject
										.getString("member_id");
								String member_name = jsonObject
										.getString("member_name");
								String member_head = jsonObject
										.getString("member_head");
								String content = jsonObject
										.getString("content");
								String time = jsonObject.getString("time");

								BinCourseDetail bin = new BinCourseDetail();
								bin.setId(id);
								bin.setContent(content);
								bin.setMember_head(member_head);
								bin.setMember_id(member_id);
								bin.setMember_name(member_name);
								bin.setTime(time);
								list.add(bin);
							}
							// The first successful reply builds the adapter over the shared list,
							// and later pages only notify it.
							if (adapter == null) {
								adapter = new CourseHuDongDetailAdapter(list);
								lv.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							// If state is not "1", return_data holds a text message, which is
							// shown, and the list is left as it was.
							Futil.showMessage(obj.getString("return_data"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared before page 1 is requested so reloaded rows are not added twice.
		// Notifying at once keeps the view in step with the emptied list while the request is
		// pending.
		if (list != null) {
			list.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		dpage = 1;
		xUtils();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No check against page_total is made here; the handler decides whether the new page is
		// shown.
		dpage++;
		xUtils();
	}
}
