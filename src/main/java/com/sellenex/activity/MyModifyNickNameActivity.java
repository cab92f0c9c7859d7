/*
 * Lets the user change their nickname. The field is prefilled from the locally stored "nick_name"
 * value. Save sends the text to member_info as an "alter" request with upid "1", and the JSON
 * reply reaches the handler as message -6. Only state "1" writes the sent text back to local
 * storage and closes the screen; states "0" and "4" show the server's return_data and leave it
 * open. newNickName carries the text from the tap to the reply.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyModifyNickNameActivity extends Activity implements OnClickListener {

	private ImageView btn_back;
	private EditText et_nickName;
	private TextView btn_save;
	private Context context = this;
	/**
	 * Read once at startup and used only to prefill the field.
	 */
	private String getNickName;
	/**
	 * Set on each Save tap and read later by the handler, so a second tap before the first reply
	 * arrives means the stored value is the latest text submitted.
	 */
	private String newNickName;
	View.OnFocusChangeListener mOnFocusChangeListener;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nick_name);
		// inIt has to run before setListener, because the listeners are attached to the views that
		// inIt looks up.
		inIt();
		setListener();
	}


	private void inIt() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_nickName = (EditText) findViewById(R.id.et_nickName);
		getNickName = Futil.getValue(this, "nick_name", Context.MODE_WORLD_WRITEABLE);
		et_nickName.setText(getNickName);
		btn_save = (TextView) findViewById(R.id.btn_save);	
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			newNickName = et_nickName.getText().toString();
			//昵称不能为空
			if (newNickName.equals("")) {
				Futil.showMessage("内容为空!");
				
			} else {
				//接口调用
				HashMap<String,String> map = new HashMap<String,String>();
				// The shared helper fills the map first, so any key it sets that is also put below
				// is replaced by the request's own value.
				Futil.AddHashMap(map);
				map.put("type", "alter");
				map.put("upid", "1");
				map.put("upcontent", newNickName);
				
				// -6 is the what code the handler checks to recognise this reply.
				Futil.xutils("http://api.learnapp.example/member_info.php", map, handler, -6);
			
			}
			break;
		}

	}
	//接口返回
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what code are ignored.
			if(msg.what == -6){
				JSONObject or = (JSONObject) msg.obj;
				//state判断返回数据状态
				try {
					// A reply missing state or return_data throws JSONException, which is only
					// logged, so the user sees nothing. A state other than "1", "0" or "4" is also
					// passed over silently.
					String state = or.getString("state");
					//state为1时成功
					if(state.equals("1")){
						Futil.showMessage("修改成功!");
						
						// The save happens only after the server reports success, so a failed
						// request leaves the old stored nickname in place.
						Futil.saveValue(context, "nick_name", newNickName, Context.MODE_WORLD_WRITEABLE);
						finish();
					//state为0时错误
					}else if(state.equals("0")){
						String return_data = or.getString("return_data");
						//Toast吐丝显示内容
						Futil.showMessage(return_data);
					}else if(state.equals("4")){
						String return_data = or.getString("return_data");
						Futil.showMessage(return_data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	
}
