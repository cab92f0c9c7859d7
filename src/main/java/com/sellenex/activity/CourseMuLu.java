/*
 * Chapters are the groups and their getJie() sections are the children of an ExpandableListView,
 * with every group expanded at start. The inner adapter reads the activity's list field itself, so
 * the list is filled before setAdapter and not changed after. The back button finishes without
 * calling setResult, so the caller then receives RESULT_CANCELED and no url.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinZhang;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters and sections of a course, passed as the "list" extra (an Object[] of BinZhang).
 * Tapping a section returns result code -28 with its "url" to CourseYunBanShuActivity.
 */
public class CourseMuLu extends Activity implements OnClickListener,
		OnChildClickListener {

	/**
	 * Chapters from the "list" extra, in the order given. Group positions index straight into this
	 * list.
	 */
	private List<BinZhang> list = new ArrayList<BinZhang>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kecheng_mulu);
		findViewById(R.id.btn_back).setOnClickListener(this);
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.expandableListView_MULU);

		Object[] data = (Object[]) getIntent().getSerializableExtra("list");
		for (int i = 0; i < data.length; i++) {
			list.add((BinZhang) data[i]);
		}
		elv.setAdapter(new MuLuAdapter());
		// 章全部展开
		for (int i = 0; i < list.size(); i++) {
			elv.expandGroup(i);
		}
		elv.setOnChildClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// 返回所选小节的地址，没有地址时为 ""
		String url = list.get(groupPosition).getJie().get(childPosition).getUrl();
		Intent intent = new Intent();
		intent.putExtra("url", url);
		// RESULT_OK is -1, so only a caller that checks for -28 will read this url.
		setResult(-28, intent);
		finish();
		// Returning true marks the click as handled.
		return true;
	}

	/**
	 * Adapter over the activity's list field. Group and child ids are plain positions, and
	 * hasStableIds returns false to match.
	 */
	class MuLuAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).getJie().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getJie().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids restart at 0 in every chapter, so they are unique only when paired with
			// the group position.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no convertView to reuse. The holder caches the
			// text1 TextView so each later bind only sets text.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						android.R.layout.simple_expandable_list_item_1, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			}
			// The holder is read back from the tag on both paths, so a fresh row and a recycled
			// one are bound the same way.
			holder = (ViewHolder) convertView.getTag();
			// 章名
			holder.tv.setText(list.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						android.R.layout.simple_list_item_1, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// 小节名
			holder.tv.setText(list.get(groupPosition).getJie().get(childPosition)
					.getName());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			TextView tv;
		}
	}
}
