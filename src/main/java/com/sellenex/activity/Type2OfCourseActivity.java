/*
 * Shows the courses under one first-level category, whose id arrives in the Intent, as a paged
 * list that can be filtered by second-level category and by fee. onCreate asks the server for the
 * second-level categories (reply code -14). When that list is not empty, the handler requests the
 * first page of courses (reply code -15). Picking a category or fee, or pulling down, resets dpage
 * to 1 and requests again. Pulling up requests the next page. The fields dpage, page_total,
 * is_free and id2 hold the current query, and all replies are applied in the single handler.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.adapter.CourseKeMuAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;
import com.sellenex.pojo.Type2OfCourse;
import com.alnera.httptools.LoadNetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for taps, for list-item taps and for both pull directions of
 * the refreshable list.
 */
public class Type2OfCourseActivity extends Activity implements
		OnClickListener, OnItemClickListener,OnRefreshListener2<ListView> {
	private ImageView btn_back;
	private PullToRefreshListView lv_mallPush;
	private CourseAdapter courseAdapter;
	private RelativeLayout rl_kemu;
	private RelativeLayout rl_zifei;
	private TextView tv_zifei;
	// 下拉列表
	private ListView lv_kemu;
	private TextView tv_kemu;
	/** PopWindow的View */
	private View popWindow_kemu;
	/** PopWindow */
	private PopupWindow popwindow;
	/**
	 * First-level category id taken from the "typeId" extra; sent with every request as
	 * protype_one_id.
	 */
	private String type1Id;
	private String type2Id;
	/**
	 * dpage is the page asked for next, starting at 1; page_total stays 0 until the first course
	 * reply sets it from the server.
	 */
	private int dpage = 1;// 页数
	private View popWindow_zifei;
	private int page_total = 0;// 总页数
	private List<String> list = new ArrayList<String>();
	private ArrayList<Type2OfCourse> typeS = new ArrayList<Type2OfCourse>();
	private ArrayList<ExamCourse> courseS = new ArrayList<ExamCourse>();
	/**
	 * Fee filter sent as is_free: "0" for 全部, "1" for 免费, "2" for 收费, as set in onClick.
	 */
	private String is_free = "0";
	private LinearLayout all;
	/**
	 * Selected second-level category id; while it is empty, course requests carry no
	 * protype_two_id, so they span the whole first-level category.
	 */
	private String id2="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type2_of_course);
		// Views must be bound before the first request, because the reply handler writes to
		// lv_kemu and all.
		inItView();
		post_Get_Info_Of_Type2();
	}

	private void inItView() {
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		lv_mallPush = (PullToRefreshListView) this
				.findViewById(R.id.lv_mallPush);
		lv_mallPush.setOnRefreshListener(this);
		lv_mallPush.setMode(PullToRefreshBase.Mode.BOTH); // 上拉和下拉刷新
		rl_kemu = (RelativeLayout) this.findViewById(R.id.rl_kemu);
		rl_zifei = (RelativeLayout) this.findViewById(R.id.rl_zifei);
		tv_zifei = (TextView) this.findViewById(R.id.tv_zifei);
		all = (LinearLayout) this.findViewById(R.id.all);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_kemu = (TextView) this.findViewById(R.id.tv_kemu);
		// 获取课目下拉列表的View
		popWindow_kemu = LayoutInflater.from(this).inflate(R.layout.pop_kemu,
				null);
		// 课目下拉列表
		lv_kemu = (ListView) popWindow_kemu.findViewById(R.id.lv_kemu);
		popWindow_zifei = LayoutInflater.from(this).inflate(R.layout.pop_zifei,
				null);
		TextView tv_all = (TextView) popWindow_zifei.findViewById(R.id.tv_all);
		TextView tv_mianfei = (TextView) popWindow_zifei
				.findViewById(R.id.tv_mianfei);
		TextView tv_shoufei = (TextView) popWindow_zifei
				.findViewById(R.id.tv_shoufei);
		tv_all.setOnClickListener(this);
		tv_mianfei.setOnClickListener(this);
		tv_shoufei.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		rl_kemu.setOnClickListener(this);
		rl_zifei.setOnClickListener(this);
		lv_mallPush.setOnItemClickListener(this);
		lv_mallPush
				.setMode(PullToRefreshBase.Mode.BOTH); // 上拉和下拉刷新
		Intent intent = this.getIntent();
		// May be null if the caller set no extra; it is still put into every request map
		// unchanged.
		type1Id = intent.getStringExtra("typeId");
		String title = intent.getStringExtra("title");
		tv_title.setText(title);
		lv_kemu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (courseS != null) {
					courseS.clear();
				}
				if (courseAdapter != null) {
					courseAdapter.notifyDataSetChanged();
				}

				// The row position indexes typeS directly, because the category adapter is built
				// from typeS.
				id2 = typeS.get(position).getId();
				// The courses are cleared and dpage reset before the request, so page 1 of the new
				// category replaces the old list instead of being appended to it.
				dpage = 1;
				post_Get_Info_Of_Course();
				popwindow.dismiss();
				tv_kemu.setText(typeS.get(position).getName());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回按钮
			finish();
			break;
		case R.id.tv_all:
			// The three fee cases differ only in the value and label; each clears the shown
			// courses, restarts at page 1, then dismisses the shared popup, which is the fee popup
			// at that moment.
			is_free = "0";
			dpage = 1;
			if (courseS != null) {
				courseS.clear();
			}
			if (courseAdapter != null) {
				courseAdapter.notifyDataSetChanged();
			}
			post_Get_Info_Of_Course();
			popwindow.dismiss();
			tv_zifei.setText("全部");
			break;
		case R.id.rl_kemu: // 显示课目下拉列表
			// The same PopupWindow field serves both drop-downs; see showDropView for how a second
			// tap closes it.
			showDropView(v, popWindow_kemu, 0, 0);
			break;
		case R.id.rl_zifei: // 显示资费下拉列表
			showDropView(v, popWindow_zifei, 0, 0);
			break;
		case R.id.tv_shoufei:
			is_free = "2";
			dpage = 1;
			if (courseS != null) {
				courseS.clear();
			}
			if (courseAdapter != null) {
				courseAdapter.notifyDataSetChanged();
			}
			post_Get_Info_Of_Course();
			popwindow.dismiss();
			tv_zifei.setText("收费");
			break;
		case R.id.tv_mianfei:
			is_free = "1";
			dpage = 1;
			if (courseS != null) {
				courseS.clear();
			}
			if (courseAdapter != null) {
				courseAdapter.notifyDataSetChanged();
			}
			post_Get_Info_Of_Course();
			popwindow.dismiss();
			tv_zifei.setText("免费");
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -14 matches the code passed with the category request in post_Get_Info_Of_Type2.
			if (msg.what == -14) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {// 成功
						JSONArray typeArray = obj.getJSONArray("return_data");
						for (int i = 0; i < typeArray.length(); i++) {
							JSONObject object = typeArray.getJSONObject(i);
							// type2Id is overwritten on each pass, so after the loop it holds the
							// id of the last category in the reply.
							type2Id = object.getString("id");
							String name = object.getString("name");
							Type2OfCourse type = new Type2OfCourse();
							type.setId(type2Id);
							type.setName(name);
							typeS.add(type);
						}
						all.setVisibility(View.VISIBLE);
						// Courses are only requested when at least one second-level category came
						// back; otherwise the filter bar is hidden again and a message is shown.
						if (!typeS.isEmpty()) {
							post_Get_Info_Of_Course();
						}else {
							Futil.showMessage("暂无相关资源");
							all.setVisibility(View.GONE);
						}
						CourseKeMuAdapter adapter = new CourseKeMuAdapter(typeS);
						lv_kemu.setAdapter(adapter);
					} else {// 失败
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -15) {
				JSONObject obj = (JSONObject) msg.obj;
				// Called before parsing, so the refresh indicator stops even when the reply
				// reports failure or the JSON is malformed.
				lv_mallPush.onRefreshComplete();
				try {
					if (obj.getString("state").equals("1")) {// 成功
						// A page_total of 0 means no course page has loaded yet, so the first
						// response is never refused. After that, a pull-up past the last page
						// only shows a message and keeps the list.
						if (page_total!=0&&dpage>page_total) {
							Futil.showMessage("暂无更多数据");
						} else {
							lv_mallPush.setVisibility(View.VISIBLE);
							JSONObject return_data = obj.getJSONObject(
									"return_data");
							System.out.println("8888  "+return_data);
							JSONObject page = return_data.getJSONObject("page");
							// Read again from every successful reply, so the last-page check at
							// the next pull-up uses the newest total.
							page_total = Integer.parseInt(page.getString("page_total"));
							JSONArray courseArray = return_data.getJSONArray("list");
							list.clear();
							// 第一页时替换原有数据，避免下拉刷新后重复
							if (dpage == 1) {
								courseS.clear();
							}
							for (int i = 0; i < courseArray.length(); i++) {
								JSONObject object = courseArray.getJSONObject(i);
								String id = object.getString("id");
								String name = object.getString("name");
								String img = object.getString("img");
								String lecturer = object.getString("lecturer");
								ExamCourse course = new ExamCourse();
								course.setId(id);
								course.setName(name);
								course.setImg(img);
								course.setAuthor(lecturer);
								courseS.add(course);
							}
							// The adapter keeps a reference to courseS, not a copy, so clearing or
							// appending to courseS changes what the list shows. It is built once, so
							// a new page keeps the list's place.
							if (courseAdapter == null) {
								courseAdapter = new CourseAdapter(courseS);
								lv_mallPush.setAdapter(courseAdapter);
							}
							courseAdapter.notifyDataSetChanged();
						}
					} else {// 失败
						lv_mallPush.setVisibility(View.GONE);
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 获取课目二级分类的详细信息
	 */
	private void post_Get_Info_Of_Type2() {
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		map.put("type", "protype_two");
		// Sends the first-level id so the server returns only its second-level categories.
		map.put("protype_one_id", type1Id);
		Futil.xutils("http://api.courses.example/courses.php", map, handler, -14);
	}

	/**
	 * 获取课程数据
	 */
	private void post_Get_Info_Of_Course() {
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		map.put("type", "search");
		map.put("protype_one_id", type1Id);
		// An empty id2, as on the first load before any category is picked, leaves the
		// sub-category out of the query.
		if (!TextUtils.isEmpty(id2)) {
			map.put("protype_two_id", id2);
		}
		map.put("is_free", is_free);
		// Example: after two pull-ups from page 1, dpage is 3 and the request asks for page "3";
		// with page_total 2 the reply is then refused in the handler. dpage is not lowered, so
		// each later pull-up asks for a still higher page until a filter or pull-down resets it.
		map.put("dpage", dpage + "");
		Futil.xutils("http://api.courses.example/courses.php", map, handler, -15);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// The position is shifted down by one before indexing courseS, so list position 1 opens
		// courseS[0].
		String id = courseS.get(position - 1).getId();
		startActivity(new Intent(this, PlayActivity.class).putExtra("id", id));
	}

	public void showDropView(View anchor, View child, int xo, int yo) {
		// Acts as a toggle: a tap while a popup is open only closes it, and the next tap builds a
		// fresh PopupWindow around the requested view.
		if (popwindow != null && popwindow.isShowing()) {
			popwindow.dismiss();
		} else {// 创建实例
			popwindow = new PopupWindow(child, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);

			// A background drawable is set so that, together with the focusable flag, a touch
			// outside the window or the back key closes it.
			popwindow.setBackgroundDrawable(new ColorDrawable());
			popwindow.showAsDropDown(anchor, xo, yo);
		}
	}

	/**
	 * Reads through the list it was given, which is the activity's courseS, so every change to
	 * that list appears after notifyDataSetChanged.
	 */
	class CourseAdapter extends BaseAdapter {
		private ArrayList<ExamCourse> courseS;

		public CourseAdapter(ArrayList<ExamCourse> courseS) {
			this.courseS = courseS;
		}

		@Override
		public int getCount() {
			return courseS.size();
		}

		@Override
		public Object getItem(int position) {
			return courseS.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, since ExamCourse ids are strings.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated only when no recycled view is offered; a recycled row brings its
			// holder in its tag, which skips the findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getApplication()).inflate(
						R.layout.list_item_mian, null);
				viewHolder.img = (LoadNetImageView) convertView
						.findViewById(R.id.iv);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv);
				viewHolder.tv_lecturer = (TextView) convertView
						.findViewById(R.id.tv_lecturer);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ExamCourse course = (ExamCourse) getItem(position);
			viewHolder.img.setImageUrl(getApplicationContext(), course.getImg());
			viewHolder.name.setText(course.getName());
			viewHolder.tv_lecturer
					.setText(course.getAuthor());
			return convertView;
		}
	}

	/**
	 * Caches the three child views of one course row, stored as that row's tag.
	 */
	class ViewHolder {
		private LoadNetImageView img;// 课程图片
		private TextView name;
		private TextView tv_lecturer;// 教授
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (list != null) {
			list.clear();
		}
		// Only dpage is reset here; clearing courseS is left to the handler, so the old courses
		// stay on screen until page 1 arrives.
		dpage = 1;
		post_Get_Info_Of_Course();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the reply arrives; the handler compares it with page_total
		// to decide whether to append.
		dpage++;
		post_Get_Info_Of_Course();
	}
}
