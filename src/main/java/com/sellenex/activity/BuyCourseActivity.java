/*
 * Payment screen for a course. It shows the name, description, title and price from the starting
 * intent, lets the user pick one of three payment rows, and passes the choice to Order along with
 * the item's type, price and id. Unlike the address-based variant, buying here is not gated on
 * anything.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

public class BuyCourseActivity extends Activity implements OnClickListener {

	private ImageView btn_back;
	private TextView tv_buyNow;
	private ImageView v1, v2, v3;
	/**
	 * 1, 2 or 3 for the three rows; it stays 1 if the buyer taps buy without choosing a row.
	 */
	private int choose = 1;
	private String type, price, id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_buy_course);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_buyNow = (TextView) findViewById(R.id.tv_buyNow);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		btn_back.setOnClickListener(this);
		tv_buyNow.setOnClickListener(this);
		v1 = (ImageView) findViewById(R.id.v1);
		v2 = (ImageView) findViewById(R.id.v2);
		v3 = (ImageView) findViewById(R.id.v3);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.ll_zhifubao).setOnClickListener(this);
		findViewById(R.id.ll_weixin).setOnClickListener(this);
		findViewById(R.id.ll_yinlian).setOnClickListener(this);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String name = intent.getStringExtra("name");
		String content = intent.getStringExtra("content");
		type = intent.getStringExtra("type");
		price = intent.getStringExtra("price");
		id = intent.getStringExtra("id");

		tv_name.setText(name);
		tv_content.setText(content);
		tv_money.setText("需要支付： ¥" + price);
		tv_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_zhifubao:
			choose = 1;
			setView(v1);
			break;
		case R.id.ll_weixin:
			choose = 2;
			setView(v2);
			break;
		case R.id.ll_yinlian:
			choose = 3;
			setView(v3);
			break;
		case R.id.tv_buyNow:
			Intent intent = new Intent(this, Order.class);
			intent.putExtra("choose", choose);
			// The type received under "type" is passed on under the key "buy_type".
			intent.putExtra("buy_type", type);
			intent.putExtra("price", price);
			intent.putExtra("id", id);
			startActivity(intent);
			break;

		}
	}

	/**
	 * All three marks are reset before the tapped one is set, so only one row shows as chosen.
	 */
	private void setView(ImageView v) {
		v1.setImageResource(R.drawable.rbno);
		v2.setImageResource(R.drawable.rbno);
		v3.setImageResource(R.drawable.rbno);
		v.setImageResource(R.drawable.rbyes);
	}
}
