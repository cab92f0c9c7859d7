/*
 * Home tab that uses Type1Fragment's load with its own layout, grid id and address. Tapping an
 * item opens the second-level course list for that category.
 */
package com.sellenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.Type2OfCourseActivity;

/**
 * 首页：课程一级分类，点击进入该分类的课程列表
 */
public class Learn_Fragment extends Type1Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取课程一级分类
		return load(inflater, container, R.layout.fragment_home, R.id.gridview,
				"http://api.courses.example/courses.php");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// list is inherited and indexed by the tapped position; the category id and name are sent
		// as typeId and title.
		Intent intent = new Intent(getActivity(), Type2OfCourseActivity.class);
		intent.putExtra("typeId", list.get(position).getId());
		intent.putExtra("title", list.get(position).getName());
		startActivity(intent);
	}
}
