/*
 * Shows a pull-to-refresh list of notes with a back button that closes the screen. MyAdapter reads
 * myNotes directly for its count and items, so what the list shows depends on that list's
 * contents. myNotes starts empty and this class never adds to it, so getCount returns 0 until
 * something puts notes into the list returned by getMyNotes.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.MyNotes;

import java.util.ArrayList;
import java.util.List;

public class MyNotesActivity extends Activity{
	private ImageView btn_back;
	private PullToRefreshListView lv_myNotes;
	/**
	 * Backing list for MyAdapter; it is handed out by reference, so changes made through
	 * getMyNotes change what the adapter counts.
	 */
	private List<MyNotes> myNotes = new ArrayList<MyNotes>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_my_notes);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyNotesActivity.this.finish();	
			}
		});
		lv_myNotes = (PullToRefreshListView) findViewById(R.id.lv_myNotes);
		MyAdapter myAdapter = new MyAdapter();
		lv_myNotes.setAdapter(myAdapter);
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<MyNotes> getMyNotes() {
		return myNotes;
	}
	/**
	 * The view fields are overwritten on every getView call, so they hold only the views of the
	 * row built most recently.
	 */
	class MyAdapter extends BaseAdapter{
		private LinearLayout ll_delete;
		private LinearLayout ll_modify;
		private TextView tv_noteTitle;
		private TextView tv_noteContent;
		private TextView tv_noteTime;
		private TextView tv_noteId;
		
		@Override
		public View getView(final int position, View v, ViewGroup arg2) {
			
			// A fresh row is inflated on every call and the recycled view passed in is not reused;
			// with a null parent, the layout params of the item's root are not applied.
			View view = LayoutInflater.from(MyNotesActivity.this).inflate(R.layout.exam_mynotes_item, null);
			//获得笔记标题
			tv_noteTitle = (TextView) view.findViewById(R.id.tv_noteTitle);
			//获得笔记内容
			tv_noteContent = (TextView) view.findViewById(R.id.tv_noteContent);
			//获得笔记保存时间
			tv_noteTime = (TextView) view.findViewById(R.id.tv_noteTime);
			//获得笔记的删除功能块
			ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
			ll_modify = (LinearLayout) view.findViewById(R.id.ll_modify);
		
			//设置笔记编号
			tv_noteId.setText((position+1)+"、");
			// The row is numbered from 1: position 0 is labelled "1、", position 4 "5、".
			return view;
		}

		@Override
		public int getCount() {
			return myNotes.size();
		}

		@Override
		public Object getItem(int position) {
			return myNotes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, so ids shift whenever rows are added or removed.
			return position;
		}
		
	}
}
