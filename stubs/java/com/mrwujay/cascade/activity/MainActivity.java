/*
 * Stand-in for the com.mrwujay.cascade region picker library (not served), written from its
 * caller BookNewAddr: started with request 123, it returns result code 321 with the String
 * extras "province", "city" and "county". The region list is a small one kept in code.
 */
package com.mrwujay.cascade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * 省、市、区三级选择
 */
public class MainActivity extends Activity {

	private static final String[] PROVINCES = { "广东省", "浙江省", "四川省" };
	private static final String[][] CITIES = {
			{ "广州市", "深圳市" },
			{ "杭州市", "宁波市" },
			{ "成都市", "绵阳市" } };
	private static final String[][][] COUNTIES = {
			{ { "天河区", "越秀区" }, { "南山区", "福田区" } },
			{ { "西湖区", "上城区" }, { "海曙区", "江北区" } },
			{ { "锦江区", "武侯区" }, { "涪城区", "游仙区" } } };

	private Spinner spProvince, spCity, spCounty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		spProvince = new Spinner(this);
		spCity = new Spinner(this);
		spCounty = new Spinner(this);
		Button btnOk = new Button(this);
		btnOk.setText("确定");
		layout.addView(spProvince);
		layout.addView(spCity);
		layout.addView(spCounty);
		layout.addView(btnOk);
		setContentView(layout);

		spProvince.setAdapter(adapter(PROVINCES));
		showCities(0);
		spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showCities(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				spCounty.setAdapter(adapter(COUNTIES[spProvince.getSelectedItemPosition()][position]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("province", (String) spProvince.getSelectedItem());
				data.putExtra("city", (String) spCity.getSelectedItem());
				data.putExtra("county", (String) spCounty.getSelectedItem());
				setResult(321, data);
				finish();
			}
		});
	}

	// 切换省份时刷新城市和区县
	private void showCities(int province) {
		spCity.setAdapter(adapter(CITIES[province]));
		spCounty.setAdapter(adapter(COUNTIES[province][0]));
	}

	private ArrayAdapter<String> adapter(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
