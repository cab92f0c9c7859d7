/*
 * Loads one book's details by the "id" extra and fills in the cover, name, author, prices, intro,
 * purchase section, favourite label and up to two comments. From there the user can buy, read,
 * comment, favourite, share or see all comments. onCreate passes the handler and code -130 to
 * Futil.xutils, and handleMessage branches on that code; the favourite add and remove requests use
 * -11 and -12. The handler stores the reply fields that onClick later forwards to other screens,
 * and the favourite button chooses add or remove from the label the handler last wrote.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.BookDetailAdapter;
import com.sellenex.control.Futil;
import com.sellenex.control.SetViewHeight;
import com.sellenex.pojo.BinForDetailBook;
import com.alnera.httptools.LoadNetImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book detail screen. Most actions wait until the info request has fully succeeded (loaded == 1)
 * and show a loading message before that.
 */
public class BookDetailOfABookActivity extends Activity implements
		View.OnClickListener {

	private ImageView btn_back;
	private TextView tv_shidu;
	private TextView tv_collection;
	private LinearLayout ll_before;
	private LinearLayout ll_after;
	private TextView btn_kanMULU;
	private TextView btn_more;
	private TextView tv_author;
	private TextView tv_name;
	private TextView tv_oprice;
	private TextView tv_price;
	private TextView tv_info;
	private ListView lv;
	private LinearLayout ll_start;
	/**
	 * The book id from the launching intent. It goes with every request and is forwarded to each
	 * screen opened from here.
	 */
	private String id;
	/**
	 * The comments shown on this screen, at most the first two (see length); lists holds every
	 * comment.
	 */
	private ArrayList<BinForDetailBook> list = new ArrayList<BinForDetailBook>();
	private LinearLayout all;
	private LoadNetImageView iv_img;
	private RelativeLayout rl_read;
	private RelativeLayout rl_write;
	/**
	 * How many comments are copied into list: min(comment count, 2). It starts at 0 and is not
	 * changed when the reply has no comments.
	 */
	private int length;
	private TextView tv_no_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_of_abook);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_img = (LoadNetImageView) findViewById(R.id.iv_img);
		tv_shidu = (TextView) findViewById(R.id.tv_shidu);
		tv_collection = (TextView) findViewById(R.id.tv_collection);
		ll_before = (LinearLayout) findViewById(R.id.ll_before);
		ll_after = (LinearLayout) findViewById(R.id.ll_after);
		ll_start = (LinearLayout) findViewById(R.id.ll_start);
		all = (LinearLayout) findViewById(R.id.all);

		tv_shidu.setOnClickListener(this);

		TextView btn_ziyuan = (TextView) findViewById(R.id.btn_ziyuan);
		btn_ziyuan.setOnClickListener(this);

		RelativeLayout rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);
		RelativeLayout rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		LinearLayout ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
		ll_buy.setOnClickListener(this);

		btn_kanMULU = (TextView) findViewById(R.id.btn_kanMULU);
		btn_more = (TextView) findViewById(R.id.btn_more);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_oprice = (TextView) findViewById(R.id.tv_oprice);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_info = (TextView) findViewById(R.id.tv_info);
		rl_read = (RelativeLayout) findViewById(R.id.rl_read);
		rl_write = (RelativeLayout) findViewById(R.id.rl_write);

		lv = (ListView) findViewById(R.id.lv);
		tv_no_comment = (TextView) findViewById(R.id.tv_no_comment);

		rl_read.setOnClickListener(this);
		rl_write.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		rl_collection.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		btn_kanMULU.setOnClickListener(this);
		btn_more.setOnClickListener(this);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");

		// Detail request parameters. Futil.AddHashMap runs after type and book_id are put, and
		// -130 is the code handleMessage matches to parse the reply.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", "info");
		param.put("book_id", id);
		Futil.AddHashMap(param);
		Futil.xutils("http://api.bookshop.example/book.php", param, handler, -130);
	}

	private String grade;
	private String share_url;
	private String is_buy;
	private String img;
	private String name;
	private String price;
	private String oprice;
	private String info;
	private String is_comment;
	/**
	 * The Handler is created without a Looper argument while the activity is constructed, so it is
	 * bound to the main thread's looper and handleMessage can update views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -130) {
				// 书籍详情
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Only state "1" counts as success; any other state shows return_data as a
					// message and hides the whole content layout.
					if (obj.getString("state").equals("1")) {
						JSONObject return_data = obj
								.getJSONObject("return_data");
						grade = return_data.getString("grade");
						share_url = return_data.getString("share_url");
						is_buy = return_data.getString("is_buy");
						img = return_data.getString("img");
						name = return_data.getString("name");
						price = return_data.getString("price");
						oprice = return_data.getString("oprice");
						author = return_data.getString("author");
						info = return_data.getString("intro");
						String is_favor = return_data.getString("is_favor");
						// Only "0" and "1" change the label; any other value leaves whatever text
						// the label already had.
						if (is_favor.equals("0")) {
							tv_collection.setText("加入收藏");
						} else if (is_favor.equals("1")) {
							tv_collection.setText("取消收藏");
						}

						tv_name.setText(name);
						tv_author.setText("作者：" + author);
						tv_oprice.setText("纸书：¥" + oprice);
						tv_price.setText("¥" + price);

						iv_img.setImageUrl(BookDetailOfABookActivity.this, img);
						ll_start.setVisibility(View.VISIBLE);

						// The intro is set only when it contains a non-digit character; a purely
						// numeric intro leaves the layout's default text.
						if (!TextUtils.isDigitsOnly(info)) {
							tv_info.setText(info);
						}
						// "0" shows the buy section and "1" the owned section; any other value
						// leaves both as they were laid out.
						if (is_buy.equals("0")) {
							ll_before.setVisibility(View.VISIBLE);
							ll_after.setVisibility(View.GONE);
						} else if (is_buy.equals("1")) {
							ll_before.setVisibility(View.GONE);
							ll_after.setVisibility(View.VISIBLE);
						}

						is_comment = return_data.getString("is_comment");

						JSONArray comment = return_data
								.getJSONArray("comment");

						// 最多显示两条评论，其余通过“更多”查看
						if (comment.length() == 0) {
							tv_no_comment.setVisibility(View.VISIBLE);
						} else if (comment.length() <= 2) {
							tv_no_comment.setVisibility(View.GONE);
							length = comment.length();
						} else {
							tv_no_comment.setVisibility(View.GONE);
							length = 2;
							btn_more.setVisibility(View.VISIBLE);
						}
						// Every comment goes into lists, but only indices below length go into
						// list. With 5 comments, length is 2, list gets items 0 and 1, lists gets
						// all 5, and the more button becomes visible. With 2 comments, both go
						// into both lists and the more button keeps its layout visibility.
						for (int i = 0; i < comment.length(); i++) {

							JSONObject object = comment.getJSONObject(i);
							// This local id is the comment's id; it hides the book id field for
							// the rest of the loop body.
							String id = object.getString("id");
							String member_id = object.getString("member_id");
							String member_name = object
									.getString("member_name");
							String member_head = object
									.getString("member_head");
							String content = object.getString("content");
							String time = object.getString("time");
							BinForDetailBook bin = new BinForDetailBook();
							bin.setContent(content);
							bin.setId(id);
							bin.setMember_head(member_head);
							bin.setMember_id(member_id);
							bin.setMember_name(member_name);
							bin.setTime(time);
							if (i < length) {
								list.add(bin);
							}
							lists.add(bin);
						}

						final BookDetailAdapter adapter = new BookDetailAdapter(
								list);
						lv.setAdapter(adapter);

						SetViewHeight.setListViewHeightBasedOnChildren(lv);
						// loaded becomes 1 only at the end of the success path. A JSONException partway
						// through leaves loaded at 0 and is shown like a failure.
						loaded = 1;
						all.setVisibility(View.VISIBLE);
					} else {
						// 详情获取失败
						Futil.showMessage(obj.getString("return_data"));
						all.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing or mistyped key anywhere in the reply ends up here: the exception
					// message is shown and the content layout is hidden.
					Futil.showMessage(e.getMessage());
					all.setVisibility(View.GONE);
				}
			} else if (msg.what == -11) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// A successful add switches the label to the remove text, so the next click on
					// rl_collection sends a delete request.
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("收藏成功");
						tv_collection.setText("取消收藏");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -12) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Mirror of the add reply: success restores the add label, so the next click
					// adds again.
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("取消收藏成功");
						tv_collection.setText("加入收藏");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	private String author;
	/**
	 * One Intent is reused by every gated launch; setClass retargets it each time, and putExtra
	 * adds to the extras it already holds.
	 */
	private Intent intent = new Intent();
	private int loaded = 0;// 1：数据已加载

	private ArrayList<BinForDetailBook> lists = new ArrayList<BinForDetailBook>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_buy:
			// Name, intro, price and id come from the info reply, so this launch waits for loaded;
			// a fixed type of "2" is sent with them.
			if (loaded == 1) {
				intent.setClass(BookDetailOfABookActivity.this,
						BuyCourseActivity.class);
				intent.putExtra("title", "购买电子书");
				intent.putExtra("name", name);
				intent.putExtra("content", info);
				intent.putExtra("price", price);
				intent.putExtra("id", id);
				intent.putExtra("type", "2");
				startActivity(intent);
			} else {
				Futil.showMessage("加载中。。。");
			}
			break;
		case R.id.tv_shidu:
			// 阅读
			if (loaded == 1) {
				intent.setClass(BookDetailOfABookActivity.this,
						CourseYunBanShuActivity2.class);
				intent.putExtra("id", id);
				startActivity(intent);
			} else {
				Futil.showMessage("加载中。。。");
			}
			break;
		case R.id.rl_read:
			// 阅读
			if (loaded == 1) {
				intent.setClass(BookDetailOfABookActivity.this,
						CourseYunBanShuActivity2.class);
				intent.putExtra("id", id);
				startActivity(intent);
			} else {
				Futil.showMessage("加载中。。。");
			}
			break;
		case R.id.rl_write:
			// 写评论
			if (loaded == 1) {
				intent.setClass(BookDetailOfABookActivity.this,
						BookPinglunActivity.class);
				intent.putExtra("book_id", id);
				startActivity(intent);
			} else {
				Futil.showMessage("加载中。。。");
			}
			break;
		case R.id.rl_collection:
			// 加入收藏
			if (tv_collection.getText().toString().equals("加入收藏")) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("type", "favor");
				param.put("favor_type", "1");
				// 产品id
				param.put("product_id", id);
				Futil.AddHashMap(param);
				Futil.xutils("http://api.bookshop.example/favor.php", param, handler, -11);
			} else if (tv_collection.getText().toString().equals("取消收藏")) {
				HashMap<String, String> param = new HashMap<String, String>();
				Futil.AddHashMap(param);
				param.put("type", "del");
				param.put("favor_type", "1");
				param.put("product_id", id);
				Futil.xutils("http://api.bookshop.example/favor.php", param, handler, -12);
			}
			break;
		case R.id.rl_share:
			// Sends a fixed plain-text message through ACTION_SEND, and the system lets the user
			// pick the receiving app.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			break;
		case R.id.btn_ziyuan:
			// 同款资源
			if (loaded == 1) {
				intent.setClass(BookDetailOfABookActivity.this,
						BookSameZiYuan.class);
				intent.putExtra("id", id);
				startActivity(intent);
			} else {
				Futil.showMessage("加载中。。。");
			}
			break;
		case R.id.btn_kanMULU:
			// 查看目录
			btn_kanMULU.setBackgroundResource(R.drawable.btn_bg_blue);
			startActivity(new Intent(BookDetailOfABookActivity.this,
					CourseYunBanShuActivity2.class).putExtra("id", id));
			btn_kanMULU.setBackgroundResource(R.drawable.bgwhiteradium);
			break;
		case R.id.btn_more:
			// 查看更多评论
			if (loaded == 1) {
				intent.setClass(BookDetailOfABookActivity.this,
						BookMoreCommentActivity.class);
				intent.putExtra("id", id);
				// lists.toArray() returns an Object[], which binds to the Serializable overload of
				// putExtra, so the receiver gets the whole comment array as one serialized extra.
				intent.putExtra("list", lists.toArray());
				intent.putExtra("name", name);
				intent.putExtra("info", info);
				intent.putExtra("img", img);
				startActivity(intent);
			} else {
				Futil.showMessage("加载中。。。");
			}
			break;
		default:
			break;
		}
	}

}
