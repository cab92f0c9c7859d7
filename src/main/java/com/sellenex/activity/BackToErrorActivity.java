/*
 * Shows a pull-to-refresh list of the questions in qs through the inner adapter, one row per entry
 * with its id and title. Tapping any row opens ExerciseAfterClassActivity with no extras, and the
 * back icon closes the screen.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.Question;

import java.util.ArrayList;
import java.util.List;

public class BackToErrorActivity extends Activity {
	private ImageView btn_back;
	private PullToRefreshListView lv_errors;
	/**
	 * The adapter reads this list directly in getCount, getItem and getView, so the list view
	 * picks up changes to it only after the adapter is told its data changed.
	 */
	private List<Question> qs = new ArrayList<Question>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_to_error);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv_errors = (PullToRefreshListView) findViewById(R.id.lv_errors);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		MyAdapter adapter = new MyAdapter();
		lv_errors.setAdapter(adapter);

		lv_errors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(new Intent(BackToErrorActivity.this,
						ExerciseAfterClassActivity.class));
			}
		});

	}

	class MyAdapter extends BaseAdapter {
		private TextView title;
		private TextView info;

		@Override
		public int getCount() {
			return qs.size();
		}

		@Override
		public Object getItem(int position) {
			return qs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so an id stays tied to the same question only
			// while qs keeps its order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call. title and info are adapter fields that each
			// call overwrites, so after getView returns they refer to the most recently built row.
			View view = LayoutInflater.from(BackToErrorActivity.this).inflate(
					R.layout.list_item_errors, null);
			title = (TextView) view.findViewById(R.id.tv_num);
			info = (TextView) view.findViewById(R.id.tv_error);
			Question q = qs.get(position);
			title.setText(q.getId());
			info.setText(q.getTitle());
			return view;
		}

	}

}
