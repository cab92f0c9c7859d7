package com.sellenex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.ExamBENKEActivity;
import com.sellenex.activity.ExamSearch;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试：课程一级分类，点击进入该分类的考试科目；搜索进入试卷搜索
 */
public class LlyExam_Fragment extends Fragment implements OnItemClickListener,
		View.OnClickListener {
	private GridView gv;
	private ArrayList<ExamCourse> list = new ArrayList<ExamCourse>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -202) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {// 成功
						list.clear();
						JSONArray array = obj.getJSONArray("return_data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							ExamCourse type = new ExamCourse();
							type.setId(object.getString("id"));
							type.setName(object.getString("name"));
							list.add(type);
						}
						gv.setAdapter(new TypeAdapter(list));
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_eaxm, container, false);
		gv = (GridView) view.findViewById(R.id.gv);
		LinearLayout ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		gv.setOnItemClickListener(this);
		ll_search.setOnClickListener(this);
		// 获取考试一级分类
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		map.put("type", "protype_one");
		Futil.xutils("http://api.studyapp.example/courses.php", map, handler, -202);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:// 搜索试卷
			startActivity(new Intent(getActivity(), ExamSearch.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ExamBENKEActivity.class);
		intent.putExtra("id", list.get(position).getId());
		intent.putExtra("name", list.get(position).getName());
		startActivity(intent);
	}

	class TypeAdapter extends BaseAdapter {
		private ArrayList<ExamCourse> data;

		public TypeAdapter(ArrayList<ExamCourse> data) {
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
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.exam_fen1_item, null);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv.setText(data.get(position).getName());
			return convertView;
		}
	}

	class ViewHolder {
		private TextView tv;// 分类名称
	}
}
