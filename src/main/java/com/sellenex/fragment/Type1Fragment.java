/*
 * Fetches one list of top-level categories and shows their names in a grid, while each subclass
 * supplies onItemClick to act on a tap. A subclass calls load with its own layout, grid id and
 * url. load sends type=protype_one and names the Handler below as the reply target under code
 * -201. The Handler refills the shared list and installs a new TypeAdapter, so grid positions
 * match list indexes.
 */
package com.sellenex.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页、考试、商城三个标签共用：加载一级分类显示在宫格里，点击由各标签打开下一级
 */
public abstract class Type1Fragment extends Fragment implements OnItemClickListener {
	/**
	 * Shared with subclasses and given by reference to TypeAdapter, so index i in onItemClick is
	 * the category drawn at grid position i.
	 */
	protected ArrayList<ExamCourse> list = new ArrayList<ExamCourse>();
	private GridView grid;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only replies tagged -201, the code load passes to Futil.xutils, are handled; other
			// messages are ignored.
			if (msg.what == -201) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// When state is "1", return_data is an array of objects with id and name.
					// Otherwise return_data is read as a message string and shown.
					if (obj.getString("state").equals("1")) {// 成功
						// Cleared first so a repeated load replaces the entries rather than
						// appending. A JSONException partway leaves the list partly filled and
						// skips setAdapter.
						list.clear();
						JSONArray array = obj.getJSONArray("return_data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							ExamCourse type = new ExamCourse();
							type.setId(object.getString("id"));
							type.setName(object.getString("name"));
							list.add(type);
						}
						grid.setAdapter(new TypeAdapter(list));
					} else {// 失败
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 加载布局layout，宫格gridId显示url(protype_one)返回的一级分类
	 */
	protected View load(LayoutInflater inflater, ViewGroup container, int layout,
			int gridId, String url) {
		View view = inflater.inflate(layout, container, false);
		grid = (GridView) view.findViewById(gridId);
		grid.setOnItemClickListener(this);
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		map.put("type", "protype_one");
		Futil.xutils(url, map, handler, -201);
		return view;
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
						R.layout.gridview_item_type1_of_course, null);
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
