/*
 * onCreate sends a single search for the subject's ids with is_free "0" and dpage "1", so only the
 * first page is ever requested. It also sets the title from the "name" extra. The handler fills
 * the list from the reply under what -110 and only then creates CourseAdapter over it. onItemClick
 * reads the same list by position to pass the tapped course's id and name on.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.alnera.httptools.LoadNetImageView;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试科目下的课程列表（一级分类id1，二级分类id2），点击进入该课程的考试主页
 */
public class ExamKeChengActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView lv_examCourse;
	private ImageView btn_back;
	/**
	 * Courses in reply order. It is filled only by the handler, and both CourseAdapter and
	 * onItemClick index into it by position.
	 */
	private ArrayList<ExamCourse> list = new ArrayList<ExamCourse>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -110) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// On state "1", return_data holds a "list" array. Each item's lecturer field
					// is stored as the course author, which the row then shows in tv_lecturer.
					if (obj.getString("state").equals("1")) {// 成功
						JSONObject return_data = obj.getJSONObject("return_data");
						JSONArray array = return_data.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							ExamCourse course = new ExamCourse();
							course.setId(object.getString("id"));
							course.setName(object.getString("name"));
							course.setImg(object.getString("img"));
							course.setAuthor(object.getString("lecturer"));
							list.add(course);
						}
						// The adapter is created only after the whole array parses, so a
						// JSONException part-way through leaves the list empty on screen.
						lv_examCourse.setAdapter(new CourseAdapter(list));
					} else {// 失败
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
		setContentView(R.layout.exam_kecheng);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		lv_examCourse = (ListView) findViewById(R.id.lv_examCourse);
		lv_examCourse.setOnItemClickListener(this);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		String id1 = intent.getStringExtra("id1");// 一级分类id
		String id2 = intent.getStringExtra("id2");// 二级分类id
		tv_title.setText(intent.getStringExtra("name"));

		// 获取该科目下的课程
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		map.put("type", "search");
		map.put("protype_one_id", id1);
		map.put("protype_two_id", id2);
		map.put("is_free", "0");
		map.put("dpage", "1");
		Futil.xutils("http://api.studyapp.example/courses.php", map, handler, -110);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ExamMainActivity.class);
		intent.putExtra("id", list.get(position).getId());
		intent.putExtra("name", list.get(position).getName());
		startActivity(intent);
	}

	/**
	 * List adapter over the given ExamCourse list. Item ids are positions, and each row shows the
	 * course's image URL, name and author.
	 */
	class CourseAdapter extends BaseAdapter {
		private ArrayList<ExamCourse> data;

		public CourseAdapter(ArrayList<ExamCourse> data) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The first use inflates list_item_type2 and caches its three views in a ViewHolder
			// stored as the tag. A recycled row reuses them, so each bind only updates content.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_type2, null);
				viewHolder.img = (LoadNetImageView) convertView.findViewById(R.id.iv);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv);
				viewHolder.tv_lecturer = (TextView) convertView
						.findViewById(R.id.tv_lecturer);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ExamCourse course = data.get(position);
			// The image is requested again on every bind, so a recycled row is pointed at this
			// course's picture.
			viewHolder.img.setImageUrl(getApplicationContext(), course.getImg());
			viewHolder.name.setText(course.getName());
			viewHolder.tv_lecturer.setText(course.getAuthor());
			return convertView;
		}
	}

	/**
	 * Holds one row's views. It is declared at activity level and used only by CourseAdapter.
	 */
	class ViewHolder {
		private LoadNetImageView img;// 课程图片
		private TextView name;// 课程名称
		private TextView tv_lecturer;// 讲师
	}
}
