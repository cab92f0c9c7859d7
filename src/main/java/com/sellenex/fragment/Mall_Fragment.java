/*
 * Mall tab built on Type1Fragment: the inherited load builds the book category grid view from the
 * given layout and address. This class wires the search bar to book search and sends a grid tap to
 * the sub-category screen.
 */
package com.sellenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.BookErJiActivity;
import com.sellenex.activity.BookSearch;

/**
 * 商城：图书一级分类，点击进入该分类的二级分类；搜索进入图书搜索
 */
public class Mall_Fragment extends Type1Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取图书一级分类
		View view = load(inflater, container, R.layout.fragment_mall, R.id.gridView,
				"http://api.bookstore.example/book.php");
		// This fragment is the search bar's listener; onClick ignores every other id.
		view.findViewById(R.id.ll_search).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:// 搜索图书
			startActivity(new Intent(getActivity(), BookSearch.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped category's id and name are read from the inherited list at the same position
		// and sent as the id and name extras.
		Intent intent = new Intent(getActivity(), BookErJiActivity.class);
		intent.putExtra("id", list.get(position).getId());
		intent.putExtra("name", list.get(position).getName());
		startActivity(intent);
	}
}
