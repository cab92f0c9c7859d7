/*
 * Shows a back button and a list of three exam-guide titles built in code. Tapping a row opens
 * ExamProfileActivity. The course id comes in the "id" extra and is passed on as "courses_id",
 * along with the tapped row's index as "id" and its title as "title". The inner adapter and the
 * click listener both read the Egs list by index, so rows and click targets stay aligned.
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
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.ExamGuide;

import java.util.ArrayList;
import java.util.List;

public class ExamGuideToExamActivity extends Activity {
	/**
	 * 此类全为静态写法
	 * 父布局为：activity_guide_to_exam
	 * 子布局为： list_item_examcourse1
	 */
	
	private ImageView btn_back;
	private ListView lv_examguide;
	/**
	 * Shared by the adapter and the row listener, and indexed by list-view row.
	 */
	private List<ExamGuide> Egs = new ArrayList<ExamGuide>();
	private String courses_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_to_exam);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		lv_examguide=(ListView) findViewById(R.id.lv_examguide);
		Intent intent=getIntent();
		courses_id = intent.getStringExtra("id");
		btn_back.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				finish();			
			}
		});
		// getEgs appends to this same list and returns it, so the assignment keeps a single list.
		// Filling it before setAdapter means the first layout already counts three rows.
		Egs=getEgs();
		MyAdapter adapter=new MyAdapter();
		lv_examguide.setAdapter(adapter);
		lv_examguide.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(ExamGuideToExamActivity.this, ExamProfileActivity.class);
				// The row index is sent as text, so the first row sends "0" and the third sends
				// "2".
				intent.putExtra("id", position+"");
				intent.putExtra("courses_id", courses_id);
				intent.putExtra("title",Egs.get(position).getTitle());
				startActivity(intent);
			}			
		});
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			return Egs.size();
		}
		@Override
		public Object getItem(int position) {

			return Egs.get(position);
		}
		@Override
		public long getItemId(int position) {

			return position;
		}
		private TextView title;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row view, and convertView is not reused.
			View view=LayoutInflater.from(ExamGuideToExamActivity.this).inflate(R.layout.list_item_examcourse1, null);
			title=(TextView) view.findViewById(R.id.tv_item_examcourse1);
			ExamGuide eg=Egs.get(position);
			title.setText(eg.getTitle());
			return view;
		}	
	}
	private List<ExamGuide> getEgs() {
		ExamGuide eg1=new ExamGuide("考试动态");
		ExamGuide eg2=new ExamGuide("考试经验");
		ExamGuide eg3=new ExamGuide("考试指南");
		Egs.add(eg1);
		Egs.add(eg2);
		Egs.add(eg3);
		return Egs;

	}  
}
