/*
 * Shows the same three exam-guide titles as the other guide activity, using the same layouts. This
 * one reads no extras. A tap on any row opens ExamProfileActivity with a bare intent, so the
 * profile screen receives no row index, title or course id.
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

public class ExamGuideToExamActivity2 extends Activity {
	/**
	 * 此类全为静态写法
	 * 父布局为：activity_guide_to_exam
	 * 子布局为： list_item_examcourse1
	 */
	private ImageView btn_back;
	private ListView lv_examguide;
	/**
	 * getEgs fills this list in place. The adapter reads it by position for the count, the item
	 * and the row text.
	 */
	private List<ExamGuide> Egs = new ArrayList<ExamGuide>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_to_exam);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		lv_examguide=(ListView) findViewById(R.id.lv_examguide);
		btn_back.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				finish();			
			}
		});
		Egs=getEgs();
		MyAdapter adapter=new MyAdapter();
		lv_examguide.setAdapter(adapter);
		lv_examguide.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The tapped position is ignored, so all three rows lead to the same screen.
				startActivity(new Intent(ExamGuideToExamActivity2.this, ExamProfileActivity.class));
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
			// Each call inflates a new row and sets its text from the ExamGuide at that position.
			// The title field is overwritten for each row.
			View view=LayoutInflater.from(ExamGuideToExamActivity2.this).inflate(R.layout.list_item_examcourse1, null);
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
