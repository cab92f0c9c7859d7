/*
 * onCreate wires every button and sends one info request for the course. The handler fills the
 * screen from that reply under what -32, and it also receives the favourite replies under -11 and
 * -12. name, intro and price are kept from the info reply so the buy button can forward them. The
 * favourite label doubles as state: onClick reads its text to choose between adding and removing,
 * and each successful reply flips it. The remaining buttons only open related screens with the
 * course id.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;
import com.alnera.httptools.LoadNetImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course detail and player for the course given by the "id" extra. The video plays only when the
 * info reply gives one (a free course, or one the member has paid for).
 */
public class PlayActivity extends Activity implements OnClickListener {

	/**
	 * Course id from the intent. It is sent with every request and passed to every screen opened
	 * from here.
	 */
	private String id;
	private VideoView vv;
	private LoadNetImageView iv_img;
	private TextView tv_name, tv_lecturer, tv_synopsis, tv_price, tv_collection,
			btn_buyNow;
	/**
	 * Set only by a successful info reply and null before it. The buy button forwards them as
	 * extras.
	 */
	private String name, intro, price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		vv = (VideoView) findViewById(R.id.surface_view);
		iv_img = (LoadNetImageView) findViewById(R.id.iv_img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_lecturer = (TextView) findViewById(R.id.tv_lecturer);
		tv_synopsis = (TextView) findViewById(R.id.tv_synopsis);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		btn_buyNow = (TextView) findViewById(R.id.btn_buyNow);
		findViewById(R.id.btn_back).setOnClickListener(this);
		tv_collection.setOnClickListener(this);
		btn_buyNow.setOnClickListener(this);
		findViewById(R.id.btn_yunbanshu).setOnClickListener(this);
		findViewById(R.id.btn_ppt).setOnClickListener(this);
		findViewById(R.id.btn_HUDONG).setOnClickListener(this);
		findViewById(R.id.tv_ask).setOnClickListener(this);
		findViewById(R.id.btn_PINGLUN).setOnClickListener(this);
		findViewById(R.id.btn_kehoulianxi).setOnClickListener(this);

		id = getIntent().getStringExtra("id");

		// 课程详情
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "info");
		map.put("courses_id", id);
		Futil.AddHashMap(map);
		Futil.xutils("http://api.courses.example/courses.php", map, handler, -32);
		Futil.showProgress(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// One cast serves all three what codes. Each reply is a JSONObject carrying state and
			// return_data.
			JSONObject obj = (JSONObject) msg.obj;
			try {
				if (msg.what == -32) {
					// Only the info request shows a progress dialog, so only its reply dismisses
					// it.
					Futil.dismissProgress();
					if (obj.getString("state").equals("1")) {
						JSONObject return_data = obj.getJSONObject("return_data");
						name = return_data.getString("name");
						intro = return_data.getString("intro");
						price = return_data.getString("price");
						String is_free = return_data.getString("is_free");
						String is_buy = return_data.getString("is_buy");
						String is_favor = return_data.getString("is_favor");
						String video = return_data.getString("video");

						tv_name.setText(name);
						tv_lecturer.setText("讲师：" + return_data.getString("lecturer"));
						tv_synopsis.setText(intro);
						iv_img.setImageUrl(PlayActivity.this, return_data.getString("img"));
						// is_free alone decides the price label: "1" shows free, and any other
						// value shows the price with a yuan sign.
						if (is_free.equals("1")) {
							tv_price.setText("免费");
						} else {
							tv_price.setText("¥" + price);
						}
						// 免费或已购买的课程不再显示购买
						if (is_free.equals("1") || is_buy.equals("1")) {
							btn_buyNow.setVisibility(View.GONE);
						} else {
							btn_buyNow.setVisibility(View.VISIBLE);
						}
						// A value other than "0" or "1" leaves the label at its layout text, and
						// then a tap on it sends neither favourite request.
						if (is_favor.equals("0")) {
							tv_collection.setText("加入收藏");
						} else if (is_favor.equals("1")) {
							tv_collection.setText("取消收藏");
						}
						// 只有返回了视频地址才播放
						if (!video.equals("")) {
							vv.setVisibility(View.VISIBLE);
							// The video URI comes straight from the reply, and playback starts
							// without user action as soon as the info arrives.
							vv.setVideoURI(Uri.parse(video));
							vv.start();
						}
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} else if (msg.what == -11) {
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("收藏成功");
						// Flipping to the remove text makes the next tap send the del request.
						tv_collection.setText("取消收藏");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} else if (msg.what == -12) {
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("取消收藏成功");
						// Flipping back to the add text makes the next tap send favor again.
						tv_collection.setText("加入收藏");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// One Intent serves every case. Only the chosen case sets its class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_collection:
			// 收藏：标签来自详情的 is_favor，加载完成前两者都不匹配
			if (tv_collection.getText().toString().equals("加入收藏")) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "favor");
				map.put("favor_type", "0");
				map.put("product_id", id);
				Futil.AddHashMap(map);
				Futil.xutils("http://api.app-server.example/favor.php", map, handler, -11);
			} else if (tv_collection.getText().toString().equals("取消收藏")) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "del");
				map.put("favor_type", "0");
				map.put("product_id", id);
				Futil.AddHashMap(map);
				Futil.xutils("http://api.app-server.example/favor.php", map, handler, -12);
			}
			break;
		case R.id.btn_buyNow:
			// 购买课程
			intent.setClass(this, BuyCourseActivity.class);
			intent.putExtra("title", "购买课程");
			intent.putExtra("name", name);
			intent.putExtra("content", intro);
			intent.putExtra("price", price);
			intent.putExtra("id", id);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.btn_yunbanshu:
			// 云板书
			intent.setClass(this, CourseYunBanShuActivity.class);
			intent.putExtra("id", id);
			// btn_yunbanshu and btn_ppt open the same CourseYunBanShuActivity and differ only in
			// type, "1" or "2".
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.btn_ppt:
			intent.setClass(this, CourseYunBanShuActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.btn_HUDONG:
			// 互动
			intent.setClass(this, CourseHuDongMore.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.tv_ask:
			// 提问
			intent.setClass(this, CourseAskActivity2.class);
			// The ask and comment screens take the id as "courses_id", while the other screens
			// take it as "id".
			intent.putExtra("courses_id", id);
			startActivity(intent);
			break;
		case R.id.btn_PINGLUN:
			// 评论
			intent.setClass(this, CoursePinglunActivity.class);
			intent.putExtra("courses_id", id);
			startActivity(intent);
			break;
		case R.id.btn_kehoulianxi:
			// 课后练习
			intent.setClass(this, ExamExerciseAfterClassActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
