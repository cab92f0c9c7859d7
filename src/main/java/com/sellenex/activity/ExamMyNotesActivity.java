/*
 * Shows a course's notes in a pull-to-refresh list, loaded page by page from the exam service, and
 * lets the user edit or delete each note. onCreate shows a progress dialog and requests page 1,
 * and each server reply comes back through handler, whose what code picks the branch: note list,
 * update result or delete result. Row taps in MyAdapter post messages 1 and 2 to the same handler,
 * which opens the inline editor panel or a delete confirmation. The activity and adapter share one
 * list, and ada_position and delete_position carry the tapped row from the adapter's listeners to
 * the later edit or delete step.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.control.Futil;
import com.sellenex.pojo.MyNotes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamMyNotesActivity extends Activity implements OnClickListener, OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_myNotes;
	private List<MyNotes> list = new ArrayList<>();
	private ImageView btn_back;
	private MyAdapter myAdapter;

	/**
	 * Page number sent as dpage; it starts at 1, pull-down resets it to 1 and each pull-up raises
	 * it by one.
	 */
	private int page = 1;
	/**
	 * Total page count from the last list reply; 0 means no reply has set it yet, so the first
	 * page gets past the check in handler.
	 */
	private int page_total = 0;
	private ProgressDialog dialog;
	private EditText et_bianji;
	private TextView tv_qd;
	private TextView tv_qx;
	private LinearLayout ll_all;
	private String id;
	/**
	 * Row index chosen for editing, set by a row's modify listener and read when tv_qd is clicked.
	 */
	private int ada_position = 0;
	/**
	 * Row index chosen for deletion, set by a row's delete listener and read by the confirmation
	 * dialog's positive button.
	 */
	private int delete_position  = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Note list reply. The refresh spinner is stopped first, so a pull ends even when
			// state is not 1 or there are no more pages.
			if (msg.what == -126) {
				lv_myNotes.onRefreshComplete();
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {

						// Once a total is known, a page past it adds nothing. Example: page_total
						// 3, a pull-up makes page 4, and the reply only shows the no-more-data
						// message; page stays 4.
						if (page_total != 0 && page > page_total) {
							Futil.showMessage("暂无更多数据");
						} else {
							// 总的对象
							JSONObject return_data = obj
									.getJSONObject("return_data");
							// 分页
							JSONObject my_page = return_data
									.getJSONObject("page");
							// 总页数
							page_total = Integer.parseInt(my_page
									.getString("page_total"));
							// 笔记
							JSONArray array = return_data.getJSONArray("list");
								Log.v("TAG", "看看吧，集合的顺序：" + array);

							// Each entry becomes a MyNotes appended at the end, so pages build up
							// in request order until pull-down clears the list.
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.getString("id");
								String test_id = object.getString("test_id");
								String title = object.getString("title");
								String content = object.getString("content");
								String time = object.getString("time");

								MyNotes myNote = new MyNotes();
								myNote.setContent(content);
								myNote.setId(id);
								myNote.setTest_id(test_id);
								myNote.setTime(time);
								myNote.setTitle(title);
								list.add(myNote);
							}
							
							

							// The adapter wraps the same list object that the activity edits,
							// so later pages, remove and setContent calls show up after
							// notifyDataSetChanged.
							if (myAdapter == null) {
								myAdapter = new MyAdapter(list);
								lv_myNotes.setAdapter(myAdapter);
							} else {
								myAdapter.notifyDataSetChanged();
							}
							// Closes the loading dialog from onCreate; later replies call dismiss
							// on the same dialog object again.
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					} else {
						if (dialog != null) {
							dialog.dismiss();
						}
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == -124) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("修改笔记成功");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -125) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					if (obj.getString("state").equals("1")) {
						Futil.showMessage("删除笔记成功");
					} else {
						Futil.showMessage(obj.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else if (msg.what == 1) {
				// Posted by a row's modify area: reveals the editor panel holding et_bianji and
				// the two buttons.
				ll_all.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {

				// Posted by a row's delete area: asks for confirmation, and the cancel button
				// closes the dialog without sending anything.
				new AlertDialog.Builder(ExamMyNotesActivity.this)
						.setMessage("确定删除笔记吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
											HashMap<String, String> map = new HashMap<>();
											map.put("type", "note_del");
											// The note id is read before list.remove; removing
											// first would shift later rows down and send the next
											// note's id.
											map.put("note_id",
													list.get(delete_position).getId());
											Futil.AddHashMap(map);
											Futil.xutils("http://api.exam-service.example/exam.php", map,
													handler, -125);
											// The row leaves the shared list at once, without
											// waiting for the -125 reply.
											list.remove(delete_position);
											myAdapter.notifyDataSetChanged();
									}
								}).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_my_notes);
		showProgress();
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		lv_myNotes = (PullToRefreshListView) findViewById(R.id.lv_myNotes);
		lv_myNotes.setOnRefreshListener(this);
		lv_myNotes.setMode(Mode.BOTH);
		et_bianji = (EditText) findViewById(R.id.et_bianbji);
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_qx = (TextView) findViewById(R.id.tv_qx);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		tv_qd.setOnClickListener(this);
		tv_qx.setOnClickListener(this);

		// Course id from the launching intent, sent as courses_id with every list request.
		id = getIntent().getStringExtra("id");
		page = 1;
		xUtils();
	}

	/**
	 * Builds a note_list request for the current page; the map passes through Futil.AddHashMap,
	 * then Futil.xutils sends it with -126, the what value the handler's list branch checks.
	 */
	private void xUtils() {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "note_list");
		map.put("courses_id", id);
		map.put("dpage", page + "");
		Futil.AddHashMap(map);
		Futil.xutils("http://api.exam-service.example/exam.php", map, handler, -126);

	}

	private void showProgress(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.show();
	}
	class MyAdapter extends BaseAdapter {

		private List<MyNotes> list;

		public MyAdapter(List<MyNotes> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row layout and its ViewHolder when convertView is given, and rebinds both
		 * listeners on every call, so a recycled row acts on the position it now shows.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ExamMyNotesActivity.this)
						.inflate(R.layout.exam_mynotes_item, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_noteTitle = (TextView) convertView
						.findViewById(R.id.tv_noteTitle);
				holder.tv_noteContent = (TextView) convertView
						.findViewById(R.id.tv_noteContent);
				holder.tv_noteTime = (TextView) convertView
						.findViewById(R.id.tv_noteTime);
				holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
				holder.ll_modify = (LinearLayout) convertView.findViewById(R.id.ll_modify);

				convertView.setTag(holder);
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			MyNotes myNote = list.get(position);
			holder.tv_noteTitle.setText(myNote.getTitle());
			holder.tv_noteContent.setText("笔记内容："+myNote.getContent());
			holder.tv_noteTime.setText(myNote.getTime());
			holder.ll_modify.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ada_position = position;
					handler.sendEmptyMessage(1);
				}
			});
			holder.ll_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(2);
					// Setting delete_position after posting still works, because the handler runs
					// message 2 only after this click returns, and the dialog reads it later
					// still.
					delete_position = position;
					
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_noteTitle;
			TextView tv_noteContent;
			TextView tv_noteTime;
			LinearLayout ll_delete;
			LinearLayout ll_modify;

		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_qd:
			// The shown row takes the typed text first, then the same text goes to the server as
			// note_update, and the panel is hidden.
			list.get(ada_position).setContent(et_bianji.getText().toString());
			myAdapter.notifyDataSetChanged();
			HashMap<String, String> map  = new HashMap<>();
			map.put("type", "note_update");
			map.put("note_id", list.get(ada_position).getId());
			map.put("content", et_bianji.getText().toString());
			Futil.AddHashMap(map);
			Futil.xutils("http://api.exam-service.example/exam.php", map, handler, -124);
			ll_all.setVisibility(View.GONE);
			break;
		case R.id.tv_qx:
			ll_all.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 1 and clears the shared list, notifying the adapter so old
		// rows vanish before the new first page arrives.
		page = 1;
		if (list != null) {
			page = 1;
			list.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			xUtils();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page; the handler's total check decides whether rows are added.
		page++;
		xUtils();
	}
}
