/*
 * Edits the user's signature through the same member_info "alter" request used for the other
 * profile fields, here with upid "3". onCreate wires the buttons and prefills the field from the
 * locally stored "signature" value. A Save tap with non-empty text sends the request, and the
 * handler reacts to the JSON reply when it arrives under what code -6. newSignature is the only
 * state shared between the tap and the reply.
 */
package com.sellenex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the signature. It writes the local copy once the server has accepted it.
 */
public class MyModifySignatureActivity extends Activity implements OnClickListener {

	private ImageView btn_back;
	private EditText et_signature;
	private TextView btn_save;
	/**
	 * Used only to prefill the field and never compared with the new text, so saving an unchanged
	 * signature still sends a request.
	 */
	private String getSignature;
	/**
	 * Written in onClick and read in handleMessage; a tap made before the previous reply arrives
	 * replaces it, so the text saved is the one submitted last.
	 */
	private String newSignature;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifysignature);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_signature = (EditText) findViewById(R.id.et_signature);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		// The field starts with the stored value, which this screen updates only after the server
		// accepts a change.
		getSignature = Futil.getValue(this, "signature", Context.MODE_WORLD_WRITEABLE);
		et_signature.setText(getSignature);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			newSignature = et_signature.getText().toString();
			// Only the exact empty string is refused; whitespace-only text passes and is sent.
			if (newSignature.equals("")) {
				Futil.showMessage("内容为空!");
				
			} else {

				//接口调用
				HashMap<String,String> map = new HashMap<String,String>();
				// The helper fills the map before the request keys are put, so these three keys
				// override anything it set under the same names.
				Futil.AddHashMap(map);
				map.put("type", "alter");
				map.put("upid", "3");
				map.put("upcontent", newSignature);
				
				// The signature is saved locally when the reply accepts it.
				Futil.xutils("http://api.learnapp.example/member_info.php", map, handler, -6);
			}
			break;
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -6) {
				JSONObject or = (JSONObject) msg.obj;
				// return_data is read before state, so a reply without return_data throws before
				// the state check, and nothing is saved.
				try {
					// Every -6 reply, whatever its state, shows return_data. Only state "1" saves
					// the text that was sent and closes the screen; on a refusal it stays open.
					Toast toast = Toast.makeText(getApplicationContext(),
							or.getString("return_data"), Toast.LENGTH_LONG);
					// Centres the toast on screen instead of its default position.
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					if (or.getString("state").equals("1")) {
						//保存为新的签名
						Futil.saveValue(context, "signature", newSignature, Context.MODE_WORLD_WRITEABLE);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

}
