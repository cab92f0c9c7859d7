/*
 * Loads the user's orders on start and lets them be deleted. onCreate requests page 1 of all
 * orders. A state-"1" reply under -42 is turned into BinforMyOrder rows, which are bound through a
 * MyOrderAdapter that gets this same handler. A message 99 carries an order id in obj and a row
 * index in arg1; it queues that row and sends a "del" request. Each -44 reply takes the earliest
 * queued row and, on success, drops it from the list. List, adapter and queue change only inside
 * the handler, which runs on the main thread.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.MyOrderAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinforMyOrder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity{
	/**
	 * Rows shown by the adapter: appended to on each successful -42 reply and shrunk by successful
	 * deletes.
	 */
	private ArrayList<BinforMyOrder> list = new ArrayList<BinforMyOrder>();
	private ImageView btn_back;
	private ListView lv;
	/**
	 * Null until the first successful list reply arrives.
	 */
	private MyOrderAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv = (ListView) findViewById(R.id.lv);
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyOrderActivity.this.finish();
			}
		});
		
		//接口调用
		HashMap<String,String> map = new HashMap<String,String>();
		Futil.AddHashMap(map);
		map.put("type", "all");
		map.put("product_type", "0");
		map.put("dpage", "1");
		// Only dpage 1 is ever requested, so later pages never load.
		Futil.xutils("http://api.learnapp.example/order.php", map,handler, -42);
	}
	 // Rows whose delete was sent, in order; each -44 reply is for the earliest one.
	 private ArrayList<BinforMyOrder> pendingDeletes = new ArrayList<BinforMyOrder>();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		 @SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if(msg.what == -42){
				JSONObject or = (JSONObject) msg.obj;
				try {	
					// On any other state, the server's return_data is shown and the list is left
					// as it is.
					if(or.getString("state").equals("1")){
						// Expects return_data to be an object holding a "list" array; a missing
						// key throws, which is only logged, and no rows are added.
						JSONArray array = or.getJSONObject("return_data").getJSONArray("list");
						for(int i = 0;i<array.length();i++){
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("id");
							String product_type = object.getString("product_type");
							String product_id = object.getString("product_id");
							String product_price = object.getString("product_price");
							String product_name = object.getString("product_name");
							String product_img =object.getString("product_img");
							BinforMyOrder b = new  BinforMyOrder();
							b.setId(id);
							b.setProduct_id(product_id);
							b.setProduct_img(product_img);
							b.setProduct_name(product_name);
							b.setProduct_price(product_price);
							b.setProduct_type(product_type);
							list.add(b);
						}
						// A new adapter is built over the same list object on each success and is
						// given this handler, so messages it posts come back here.
						adapter = new MyOrderAdapter(list , handler);
						
						lv.setAdapter(adapter);
					}else{
						Futil.showMessage(or.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == 99){
				// obj is the id sent to the server, while arg1 picks the row that is queued, so
				// both have to describe the same order.
				String id =(String) msg.obj;
				// Queued before sending, so the matching -44 reply can find its row. For example,
				// deleting rows 2 then 5 queues [row 2, row 5], and the first reply dequeues row
				// 2.
				pendingDeletes.add(list.get(msg.arg1));
				
					//删除订单
					HashMap<String,String> map = new HashMap<String,String>();
					Futil.AddHashMap(map);
					map.put("type", "del");
					map.put("upid", id);
					Futil.xutils("http://api.learnapp.example/order.php", map, handler, -44);
				
				
			}else if(msg.what == -44){
				JSONObject or = (JSONObject) msg.obj;
				// Dequeued before the state is checked, so a refused or unparsable reply still
				// leaves the queue, and later replies stay paired with the rows sent after it.
				BinforMyOrder b = pendingDeletes.remove(0);
				try {
					if(or.getString("state").equals("1")){
						Futil.showMessage("删除订单成功");
						// Removes the first element equal to the queued row rather than using an
						// index, so shifts from earlier deletes do not affect which row goes.
						list.remove(b);
						
						adapter.notifyDataSetChanged();
					}else{
						Futil.showMessage(or.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
	};
}
