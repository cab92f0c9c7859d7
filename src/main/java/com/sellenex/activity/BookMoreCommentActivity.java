/*
 * Builds the book header and the full comment list once in onCreate from the intent extras and
 * never reloads them.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.BookDetailAdapter;
import com.sellenex.pojo.BinForDetailBook;
import com.alnera.httptools.LoadNetImageView;

import java.util.ArrayList;

/**
 * All comments of a book. Everything comes from BookDetailOfABookActivity's extras ("list" is an
 * Object[] of BinForDetailBook, plus the book's "name", "info" and "img"); no request is sent.
 */
public class BookMoreCommentActivity extends Activity implements OnClickListener {

	/**
	 * Holds the comments copied out of the "list" extra, in the order given. It is filled before
	 * the adapter is created and not changed afterwards.
	 */
	private ArrayList<BinForDetailBook> list = new ArrayList<BinForDetailBook>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_more_commentactivity);
		findViewById(R.id.btn_back).setOnClickListener(this);
		LoadNetImageView iv_img = (LoadNetImageView) findViewById(R.id.iv_img);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_info = (TextView) findViewById(R.id.tv_info);
		ListView lv = (ListView) findViewById(R.id.lv);

		Intent intent = getIntent();
		Object[] data = (Object[]) intent.getSerializableExtra("list");
		for (int i = 0; i < data.length; i++) {
			// Each Object[] element is cast back to BinForDetailBook, so an element of any other
			// type throws ClassCastException here.
			list.add((BinForDetailBook) data[i]);
		}
		String info = intent.getStringExtra("info");
		tv_name.setText(intent.getStringExtra("name"));
		// 与详情页相同：纯数字的简介不显示
		if (!TextUtils.isDigitsOnly(info)) {
			tv_info.setText(info);
		}
		iv_img.setImageUrl(this, intent.getStringExtra("img"));
		// The list is already complete when it reaches the adapter, so every comment shows at once
		// with no later refresh.
		lv.setAdapter(new BookDetailAdapter(list));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
