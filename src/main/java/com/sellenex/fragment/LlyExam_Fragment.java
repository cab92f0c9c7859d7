/*
 * Exam tab built on Type1Fragment: the inherited load supplies the view and grid. This class adds
 * a search entry and sends a grid tap to the exam subject screen.
 */
package com.sellenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.ExamBENKEActivity;
import com.sellenex.activity.ExamSearch;

/**
 * 考试：课程一级分类，点击进入该分类的考试科目；搜索进入试卷搜索
 */
public class LlyExam_Fragment extends Type1Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取考试一级分类
		View view = load(inflater, container, R.layout.fragment_eaxm, R.id.gv,
				"http://api.studyapp.example/courses.php");
		// Looked up on the view returned by load, so the layout passed in must contain ll_search.
		view.findViewById(R.id.ll_search).setOnClickListener(this);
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
		// The extras here are named id and name, not typeId and title as on the home tab, so the
		// receiving screen must read these keys.
		Intent intent = new Intent(getActivity(), ExamBENKEActivity.class);
		intent.putExtra("id", list.get(position).getId());
		intent.putExtra("name", list.get(position).getName());
		startActivity(intent);
	}
}
