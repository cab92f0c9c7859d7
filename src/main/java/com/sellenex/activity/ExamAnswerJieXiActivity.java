/*
 * Shows a review screen that steps through a list of answered exam questions passed in the intent.
 * For the current question it shows the type, title, answer options, whether it was answered
 * right, the reference answer and the explanation. It also lets the user add or remove a favourite
 * and send a note. The cursor `this_position` is shared by all methods, and `changeTi` rebuilds
 * the screen for it. Requests go through `Futil.xutils`, and the reply comes back to `handler`
 * under the code passed with the request (-121, -122 or -123).
 */
package com.sellenex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamAnswerJieXiAdapter;
import com.sellenex.adapter.ExamSureSubbmitAdapter;
import com.sellenex.control.Futil;
import com.sellenex.control.SetViewHeight;
import com.sellenex.pojo.BinForKaoShi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamAnswerJieXiActivity extends Activity implements View.OnClickListener{

	private ListView lv;
	private TextView btn_lastQ,btn_nextQ,tv_type,tv_title,tv_answer;
	private ArrayList<BinForKaoShi> list=new ArrayList<BinForKaoShi>();
	private ExamAnswerJieXiAdapter adapter;
	/**
	 * Index into `list` of the question on screen. It starts from the intent extra "position" and
	 * is moved only by the previous and next buttons; every view update and request reads it.
	 */
	private int this_position;
	private ImageView iv_collection,iv_or;
	private RelativeLayout rl_sc,rl_bj;
	private PopupWindow popWindow;
	private EditText et_content;
	private String is_favor;
	private TextView tv_jiexi;
	private TextView tv_collection;
	private ExamSureSubbmitAdapter adapter_card;
	private TextView tv_num;
	/**
	 * Runs on the main thread. Each branch first dismisses the progress indicator, then treats
	 * state "1" as success and otherwise shows `return_data` as the message. The favourite
	 * branches also write `is_favor` back into the current list item, so `changeTi` shows the
	 * right state when the user returns to that question.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==-121){
				JSONObject obj=(JSONObject) msg.obj;
                try {
					Futil.dismissProgress();
					if(obj.getString("state").equals("1")){
						Futil.showMessage("收藏成功");
						list.get(this_position).setIs_favor("1");
						iv_collection.setImageResource(R.drawable.ico4);
						tv_collection.setText("已收藏");
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}	    
			}else if(msg.what==-122){
				JSONObject obj=(JSONObject) msg.obj;
                try {
					Futil.dismissProgress();
					if(obj.getString("state").equals("1")){
						Futil.showMessage("取消收藏成功");
						list.get(this_position).setIs_favor("0");
						iv_collection.setImageResource(R.drawable.ico22);
						tv_collection.setText("收藏");
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}else if(msg.what==-123){
				JSONObject obj=(JSONObject) msg.obj;
                try {
					Futil.dismissProgress();
					if(obj.getString("state").equals("1")){
						Futil.showMessage("添加笔记成功");
						// The note popup closes only on success, so the typed text stays available
						// to resend after a failure.
						popWindow.dismiss();
					}else{
						Futil.showMessage(obj.getString("return_data"));
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_answer_jiexi_activity);


		btn_lastQ=(TextView) findViewById(R.id.btn_lastQ);
		btn_nextQ=(TextView) findViewById(R.id.btn_nextQ);
		tv_type=(TextView) findViewById(R.id.tv_type);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_answer=(TextView) findViewById(R.id.tv_answer);
		//返回按钮
		findViewById(R.id.btn_back).setOnClickListener(this);
		tv_jiexi=(TextView) findViewById(R.id.tv_jiexi);
		tv_collection=(TextView) findViewById(R.id.tv_collection);
		iv_or=(ImageView) findViewById(R.id.iv_or);
		iv_collection=(ImageView) findViewById(R.id.iv_collection);
		rl_sc=(RelativeLayout) findViewById(R.id.rl_sc);
		rl_bj=(RelativeLayout) findViewById(R.id.rl_bj);
		tv_type.setText("单选题");
		lv=(ListView) findViewById(R.id.lv);
		btn_lastQ.setOnClickListener(this);
		btn_nextQ.setOnClickListener(this);
		rl_sc.setOnClickListener(this);
		rl_bj.setOnClickListener(this);	
		Intent intent=getIntent();
		this_position=intent.getIntExtra("position", 0);
		// The extra is read as an `Object[]` of `BinForKaoShi` and copied in order, so list
		// indexes match the "position" extra.
		Object[] objects=(Object[]) intent.getSerializableExtra("list");		
		for(int a=0;a<objects.length;a++){
			BinForKaoShi bin=(BinForKaoShi) objects[a];
			list.add(bin);
		}
		// This must run after `list` is filled, because `changeTi` reads
		// `list.get(this_position)`.
		changeTi();
		is_favor=list.get(this_position).getIs_favor();
		

		//添加笔记pop
		final View view_pop_add_bi=LayoutInflater.from(this).inflate(R.layout.exam_pop_add_biji, null);
		TextView tv_sure=(TextView) view_pop_add_bi.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);
		popWindow=new PopupWindow(view_pop_add_bi,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		popWindow.setBackgroundDrawable(new ColorDrawable(0x99999999));
		// A touch reaching the popup's root view closes the popup. Returning false leaves the
		// event unconsumed.
		view_pop_add_bi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(popWindow.isShowing()){
					popWindow.dismiss();
				}
				return false;
			}
		});
		et_content=(EditText) view_pop_add_bi.findViewById(R.id.et_content);
	}

	/**
	 * Only "1" and "0" change the icon and label. An empty or any other value leaves whatever the
	 * previous question showed.
	 */
	private void judgeCollection(String is_favor) {
		if(!is_favor.equals("")&&is_favor.equals("1")){
			iv_collection.setImageResource(R.drawable.ico4);
			tv_collection.setText("已收藏");
		}else if(!is_favor.equals("")&&is_favor.equals("0")){
			iv_collection.setImageResource(R.drawable.ico22);
			tv_collection.setText("收藏");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_lastQ://上一题
			// At index 0 the user only gets a message and the position stays put.
			if(this_position>0){
				this_position--;
				changeTi();
			}else{
				Futil.showMessage("这是第一题");
			}
			// Moving back means the user is no longer on the last question, so the label returns
			// from "完成" to "下一题".
			btn_nextQ.setText("下一题");
			adapter.notifyDataSetChanged();
			break;	
		case R.id.btn_nextQ://下一题
			// With 5 questions, pressing next at index 3 sets the label to "完成" and moves to index
			// 4. Pressing again at index 4 fails the `< 4` check and opens the exit dialog.
			if(this_position==list.size()-2){//最后一题
				btn_nextQ.setText("完成");
			}
			if(this_position<list.size()-1){			
				this_position++;
				changeTi();
				adapter.notifyDataSetChanged();
			}else{
				//退出
				exit();
			}
			break;
		case R.id.rl_sc:
			Futil.showProgress(ExamAnswerJieXiActivity.this);
			//收藏
			if(tv_collection.getText().equals("已收藏")){
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("type", "favor_del");
				map.put("test_id", list.get(this_position).getId());
				// Every request map here goes through `Futil.AddHashMap` before it is sent.
				Futil.AddHashMap(map);
				Futil.xutils("http://api.studyapp.example/exam.php", map, handler, -122);
			}else if(tv_collection.getText().equals("收藏")){
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("type", "favor_add");
				map.put("test_id", list.get(this_position).getId());
				Futil.AddHashMap(map);
				Futil.xutils("http://api.studyapp.example/exam.php", map, handler, -121);	
			}
			break;
		case R.id.rl_bj:
			//笔记
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_sure:
			HashMap<String, String> map3=new HashMap<String, String>();
			map3.put("type", "note_add");
			map3.put("test_id", list.get(this_position).getId());
			map3.put("content", et_content.getText().toString());
			Futil.AddHashMap(map3);
			Futil.xutils("http://api.studyapp.example/exam.php", map3, handler, -123);
			break;
		case R.id.tv_ans_card:
			//查看答题卡
			int a=0;
			adapter_card.notifyDataSetChanged();
			// Counts the questions whose num is anything other than "2". For example, nums "1",
			// "0" and "2" give 2.
			for(int x=0;x<list.size();x++){
				if(!list.get(x).getNum().equals("2")){
					a++;
				}
			}
			tv_num.setText(""+a);
			break;
		default:
			break;
		}
	}


	/**
	 * Asks for confirmation before closing. The negative button has no listener, so it only closes
	 * the dialog.
	 */
	private void exit() {
		new AlertDialog.Builder(this)
		.setMessage("确定退出答案解析吗？")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}

	private void changeTi() {
		// One-based question number for the title, so index 0 is shown as "1、" followed by the
		// title.
		int a = this_position+1;
		// "0" is single choice, "1" is multiple choice, "3" is fill-in, and any other value is
		// treated as true/false.
		if(list.get(this_position).getTest_type().equals("0")){
			tv_type.setText("单选题");
		}else if(list.get(this_position).getTest_type().equals("1")){
			tv_type.setText("多选题");
		}else if(list.get(this_position).getTest_type().equals("3")){
			tv_type.setText("填空题");
		}else{
			tv_type.setText("判断题");
		}	
		if(this_position<list.size()){
			tv_title.setText(a+"、"+list.get(this_position).getTitle());
		}
		// A new adapter is built for each question because the adapter takes the position in its
		// constructor.
		adapter=new ExamAnswerJieXiAdapter(list, this_position);
		lv.setAdapter(adapter);
		// The list height is set after the adapter, because it is measured from the new rows.
		SetViewHeight.setListViewHeightBasedOnChildren(lv);
		panDuan();
		//查看有无收藏
		is_favor=list.get(this_position).getIs_favor();
		judgeCollection(is_favor);
	}

	/**
	 * A num of "1" shows the right mark and any other value shows the wrong mark. For type "2", an
	 * answer of "0" or "1" shows as 错 or 对, and any other answer leaves the previous text. Other
	 * types show the raw answer. A null or empty explanation shows the placeholder.
	 */
	private void panDuan() {
		if(list.get(this_position).getNum().equals("1")){//对
			iv_or.setImageResource(R.drawable.answerright);
		}else{
			iv_or.setImageResource(R.drawable.answerwrong);
		}	

		if(list.get(this_position).getTest_type().equals("2")){
			if(list.get(this_position).getAnswer().equals("0")){
				tv_answer.setText("参考答案：错");
			}else if(list.get(this_position).getAnswer().equals("1")){
				tv_answer.setText("参考答案：对");
			}
		}else{
			tv_answer.setText("参考答案："+list.get(this_position).getAnswer());
		}


		if(list.get(this_position).getExplain()==null||list.get(this_position).getExplain().equals("")){
			tv_jiexi.setText("题目解析：本题暂无解析");
		}else{
			tv_jiexi.setText("题目解析："+list.get(this_position).getExplain());
		}
	}


}
