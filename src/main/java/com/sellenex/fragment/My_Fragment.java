/*
 * Profile tab: onCreateView wires the header and four entry rows to this fragment's onClick.
 * onResume redraws the nickname and avatar from the member store every time the tab shows. The
 * avatar falls back in order: a locally saved file under Command.IMAGE_DIR, then a remote URL,
 * then no image. Taps on the header, courses, orders or favourites go to login first when no
 * member id is stored, while settings opens either way.
 */
package com.sellenex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.LoginActivity;
import com.sellenex.activity.MyCollectActivity;
import com.sellenex.activity.MyCourseActivity;
import com.sellenex.activity.MyInfoActivity;
import com.sellenex.activity.MyOrderActivity;
import com.sellenex.activity.MySettingActivity;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.sellenex.view.RoundImageView;

/**
 * 我的：头像、昵称及我的课程、我的订单、我的收藏、设置入口
 */
public class My_Fragment extends Fragment implements View.OnClickListener {
	/**
	 * Kept as fields because showInfo rewrites them on every resume.
	 */
	private RoundImageView iv_head;// 头像
	private TextView tv_myNickName;// 昵称

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
		tv_myNickName = (TextView) view.findViewById(R.id.tv_myNickName);
		LinearLayout ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		LinearLayout ll_myCourse = (LinearLayout) view.findViewById(R.id.ll_myCourse);
		LinearLayout ll_myOrder = (LinearLayout) view.findViewById(R.id.ll_myOrder);
		LinearLayout ll_myCollect = (LinearLayout) view.findViewById(R.id.ll_myCollect);
		LinearLayout ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
		ll_header.setOnClickListener(this);
		ll_myCourse.setOnClickListener(this);
		ll_myOrder.setOnClickListener(this);
		ll_myCollect.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		return view;
	}

	// 登录、退出或修改资料后回到本页时刷新
	@Override
	public void onResume() {
		super.onResume();
		showInfo();
	}

	/**
	 * 显示本地保存的昵称和头像
	 */
	private void showInfo() {
		if (Futil.isLogin()) {
			// Futil ignores the mode argument and always reads the private member store.
			tv_myNickName.setText(Futil.getValue(getActivity(), "nick_name", Context.MODE_WORLD_WRITEABLE));
			// "head"是Command.IMAGE_DIR下保存的头像文件名，没有时显示登录返回的头像地址
			String head = Futil.getValue(getActivity(), "head", Context.MODE_WORLD_WRITEABLE);
			Bitmap bm = null;
			if (!head.equals("")) {
				// decodeFile returns null when the file is missing or cannot be decoded, so the
				// code falls through to the URL.
				bm = BitmapFactory.decodeFile(Command.IMAGE_DIR + head);
			}
			String photohead = Futil.getValue(getActivity(), "photohead", Context.MODE_WORLD_WRITEABLE);
			if (bm != null) {
				iv_head.setImageBitmap(bm);
			} else if (!photohead.equals("")) {
				iv_head.setImageUrl(getActivity(), photohead);
			} else {
				// The image is cleared because the view lives on between resumes and could
				// otherwise still show a previous user's avatar.
				iv_head.setImageDrawable(null);
			}
		} else {
			// When logged out, the nickname field doubles as the login prompt.
			tv_myNickName.setText("登录/注册");
			iv_head.setImageDrawable(null);
		}
	}

	@Override
	public void onClick(View v) {
		// One intent is filled per branch; the default return keeps an unknown id from starting an
		// empty intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_header:// 个人资料
			intent.setClass(getActivity(), Futil.isLogin() ? MyInfoActivity.class
					: LoginActivity.class);
			break;
		case R.id.ll_myCourse:// 我的课程
			intent.setClass(getActivity(), Futil.isLogin() ? MyCourseActivity.class
					: LoginActivity.class);
			break;
		case R.id.ll_myOrder:// 我的订单
			intent.setClass(getActivity(), Futil.isLogin() ? MyOrderActivity.class
					: LoginActivity.class);
			break;
		case R.id.ll_myCollect:// 我的收藏
			intent.setClass(getActivity(), Futil.isLogin() ? MyCollectActivity.class
					: LoginActivity.class);
			break;
		case R.id.ll_setting:// 设置
			// Settings is the only entry that does not check for login.
			intent.setClass(getActivity(), MySettingActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
}
