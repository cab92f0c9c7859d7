/*
 * Hosts the app's four main tabs, with a RadioGroup at the bottom choosing which fragment fills
 * fl_main. onCreate checks the first tab and commits Learn_Fragment. After that, the check-change
 * listener repaints all four button backgrounds and replaces the content with a new instance of
 * the chosen fragment. Back takes the user to the home screen instead of closing, and saving of
 * instance state is turned off.
 */
package com.sellenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.example.testfragmentdemo.R;
import com.sellenex.fragment.Learn_Fragment;
import com.sellenex.fragment.LlyExam_Fragment;
import com.sellenex.fragment.Mall_Fragment;
import com.sellenex.fragment.My_Fragment;

/**
 * 学习云activity壳子界面，包含有底部点击，及切换底部的fragment.
 */
public class LearnCloudActivity extends FragmentActivity {
	
	// 声明全局变量
	private FragmentManager fragmentManager;    // 相当于中转站
	private RadioButton radio1;  // 首页
	private RadioButton radio2;  // 考试
	private RadioButton radio3;  // 商城
	private RadioButton radio4;  // 我的 
	private RadioGroup rg;       // 首页底部4个radio

	// 事物管理器
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_cloud_activity);
		
		fragmentManager = getSupportFragmentManager();
		rg = (RadioGroup) findViewById(R.id.rg);

		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		radio4 = (RadioButton) findViewById(R.id.radio4);
		// Checked before the listener is attached, so this does not run the listener; the first
		// fragment is added by the transaction below instead.
		radio1.setChecked(true);

		// 实例化事物管理器
		transaction = fragmentManager.beginTransaction();

		Fragment fragment = new Learn_Fragment();// 要去的地址
		transaction.replace(R.id.fl_main, fragment);
		transaction.commit();

		// 获取选择的是哪个选项
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rg, int checkedId) {

				switch (checkedId) {
				case R.id.radio1:
					radio1.setBackgroundResource(R.drawable.rb01_pressed);
					radio2.setBackgroundResource(R.drawable.rb02);
					radio3.setBackgroundResource(R.drawable.rb03);
					radio4.setBackgroundResource(R.drawable.rb04);
					// A new transaction is begun in each case because a committed transaction
					// cannot be committed a second time.
					transaction = fragmentManager.beginTransaction();
					// Each tab switch builds a fresh fragment and replaces the old one, so
					// anything the previous instance held is lost.
					homeFragment = new Learn_Fragment();
					transaction.replace(R.id.fl_main, homeFragment);
					transaction.commit();
					break;

				case R.id.radio2:
					radio1.setBackgroundResource(R.drawable.rb01);
					radio2.setBackgroundResource(R.drawable.rb02_pressed);
					radio3.setBackgroundResource(R.drawable.rb03);
					radio4.setBackgroundResource(R.drawable.rb04);
					transaction = fragmentManager.beginTransaction();
					examFragment = new LlyExam_Fragment();
					transaction.replace(R.id.fl_main, examFragment);
					transaction.commit();
					break;

				case R.id.radio3:
					radio1.setBackgroundResource(R.drawable.rb01);
					radio2.setBackgroundResource(R.drawable.rb02);
					radio3.setBackgroundResource(R.drawable.rb03_pressed);
					radio4.setBackgroundResource(R.drawable.rb04);
					transaction = fragmentManager.beginTransaction();
					mallFragment = new Mall_Fragment();
					transaction.replace(R.id.fl_main, mallFragment);
					transaction.commit();
					break;

				case R.id.radio4:
					radio1.setBackgroundResource(R.drawable.rb01);
					radio2.setBackgroundResource(R.drawable.rb02);
					radio3.setBackgroundResource(R.drawable.rb03);
					radio4.setBackgroundResource(R.drawable.rb04_pressed);
					transaction = fragmentManager.beginTransaction();
					myFragment = new My_Fragment();
					transaction.replace(R.id.fl_main, myFragment);
					transaction.commit();
					break;
				}
			}
		});
	}

	/**
	 * Set only in the tab listener and holding just the latest instance per tab; none of them
	 * refers to the fragment added in onCreate.
	 */
	Fragment homeFragment;
	Fragment examFragment;
	Fragment mallFragment;
	Fragment myFragment;

	// 屏蔽保存状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	// 返回键回到桌面
	@Override
    public void onBackPressed(){
		// Without a call to super the activity is not finished; launching the home screen with
		// FLAG_ACTIVITY_NEW_TASK sends the app to the background and leaves this task as it is.
		Intent setIntent = new Intent(Intent.ACTION_MAIN);  
	    setIntent.addCategory(Intent.CATEGORY_HOME);  
	    setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    startActivity(setIntent);  
    }  
}
