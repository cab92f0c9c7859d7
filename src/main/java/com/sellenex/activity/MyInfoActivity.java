/*
 * Shows and edits the user's profile. The nickname, real name and signature are read from values
 * stored through Futil, and each row opens its own edit screen. The head picture comes from the
 * camera or the gallery via a full-screen popup, goes through the system crop activity, is saved
 * as a 320 by 320 JPEG under Command.IMAGE_DIR and is uploaded to upload.php. The steps pass state
 * through fields and stored values: startPhotoZoom picks portraitName, stores it as "head" and
 * sets file, then getImageToView writes the cropped bitmap to file and uploadFile sends that same
 * name. Both onResume and onActivityResult reload the head picture from the stored name.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.lidroid.xutils.exception.HttpException;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.alnera.httptools.ApplicationHome;
import com.alnera.httptools.GetJSONObjectPostFile;
import com.alnera.httptools.GetJsonListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的资料
 * 
 * 
 */
public class MyInfoActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_nickName, ll_trueName, ll_signature;
	private RelativeLayout ll_header;
	private TextView tv_myNickName, tv_trueName, tv_signature;
	private ImageView btn_back, photoHead;
	private View popView;
	private PopupWindow popwindow;
	private Button btn_takePhoto, btn_choosePhoto, btn_cancel;
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to tell a
	 * gallery pick (0), a camera shot (1) and a finished crop (2) apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private Bitmap bm;
	private Context context = this;
	/**
	 * The crop output file, set by startPhotoZoom and written by getImageToView. It is null until
	 * a crop has been started in this instance.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		init();
		setListener();
	}

	@Override
	public void onResume() {
		// Both are re-read on every resume, so text saved by the edit screens appears when the
		// user comes back here.
		super.onResume();
		showLocalHead();
		getLocalDatas();
	}

	private void getLocalDatas() {
		// Each stored value replaces the layout's text only when it is present and not empty;
		// otherwise the text already in the view stays.
		if (Futil.getValue(ApplicationHome.getContext(), "nick_name", Context.MODE_WORLD_WRITEABLE) != null
				&& !Futil.getValue(ApplicationHome.getContext(), "nick_name", Context.MODE_WORLD_WRITEABLE).equals("")) {
			tv_myNickName.setText(Futil
					.getValue(ApplicationHome.getContext(), "nick_name", Context.MODE_WORLD_WRITEABLE));
		}
		if (Futil.getValue(ApplicationHome.getContext(), "trname", Context.MODE_WORLD_WRITEABLE) != null
				&& !Futil.getValue(ApplicationHome.getContext(), "trname", Context.MODE_WORLD_WRITEABLE).equals("")) {
			tv_trueName.setText(Futil
					.getValue(ApplicationHome.getContext(), "trname", Context.MODE_WORLD_WRITEABLE));
		}
		if (Futil.getValue(ApplicationHome.getContext(), "signature", Context.MODE_WORLD_WRITEABLE) != null
				&& !Futil.getValue(ApplicationHome.getContext(), "signature", Context.MODE_WORLD_WRITEABLE).equals("")) {
			tv_signature.setText(Futil
					.getValue(ApplicationHome.getContext(), "signature", Context.MODE_WORLD_WRITEABLE));
		}
	}

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_myNickName = (TextView) findViewById(R.id.tv_myNickName);
		tv_trueName = (TextView) findViewById(R.id.tv_trueName);
		tv_signature = (TextView) findViewById(R.id.tv_signature);

		ll_nickName = (LinearLayout) findViewById(R.id.ll_nickName);
		ll_trueName = (LinearLayout) findViewById(R.id.ll_trueName);
		ll_signature = (LinearLayout) findViewById(R.id.ll_signature);
		ll_header = (RelativeLayout) findViewById(R.id.ll_header);
		photoHead = (ImageView) findViewById(R.id.photoHead);

		// The popup and its three buttons are built once here and reused each time the header row
		// is tapped.
		popView = LayoutInflater.from(MyInfoActivity.this).inflate(
				R.layout.popupwindow_photohead, null);
		// The popup covers the whole screen behind a translucent grey.
		popwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popwindow.setBackgroundDrawable(new ColorDrawable(0x99999999));
		// A touch that none of the buttons takes reaches popView and closes the popup. Returning
		// false leaves the event unconsumed.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popwindow.isShowing()) {
					popwindow.dismiss();
				}
				return false;
			}
		});
		btn_takePhoto = (Button) popView.findViewById(R.id.btn_takePhoto);
		btn_choosePhoto = (Button) popView.findViewById(R.id.btn_choosePhoto);
		btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		ll_nickName.setOnClickListener(this);
		ll_trueName.setOnClickListener(this);
		ll_signature.setOnClickListener(this);
		ll_header.setOnClickListener(this);
		btn_takePhoto.setOnClickListener(this);
		btn_choosePhoto.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_nickName:
			startActivity(new Intent(this, MyModifyNickNameActivity.class));
			break;
		case R.id.ll_trueName:
			startActivity(new Intent(this, MyModifyTrueNameActivity.class));
			break;
		case R.id.ll_signature:
			startActivity(new Intent(this, MyModifySignatureActivity.class));
			break;
		case R.id.ll_header:
			// showAtLocation uses v only for its window; the popup itself fills the screen.
			popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_cancel:
			popwindow.dismiss();
			break;
		case R.id.btn_takePhoto:
			/**
			 * 拍照
			 */
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full picture to camera.jpg in IMAGE_DIR. onActivityResult
			// falls back to this path when the camera returns no data Intent.
			intentFromCapture.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Command.IMAGE_DIR, "camera.jpg")));
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			popwindow.dismiss();
			break;
		case R.id.btn_choosePhoto:
			/**
			 * 读取SD卡图片
			 */
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			popwindow.dismiss();
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception in result handling, such as a null data Intent from the gallery, leaves
		// the screen as it was and tells the user that the picture was not set.
		try {
			// The saved head is reloaded first on every result, cancelled ones included. It runs
			// before a crop bitmap is written below, so it shows whatever file already exists
			// under the stored name.
			showLocalHead();
			if (resultCode != RESULT_CANCELED) {
				switch (requestCode) {
				// 如果是直接从相册获取
				case IMAGE_REQUEST_CODE:
					startPhotoZoom(data.getData());
					break;
				// 如果是调用相机拍照时
				case CAMERA_REQUEST_CODE:
					// The Uri in the data Intent is used when the camera returns one; otherwise
					// the picture is at the EXTRA_OUTPUT path set when the camera was launched.
					if (data != null) {
						Uri uri = data.getData();
						startPhotoZoom(uri);
					} else {
						Uri uri = Uri.fromFile(new File(Command.IMAGE_DIR,
								"camera.jpg"));
						startPhotoZoom(uri);
					}

					break;
				// 取得裁剪后的图片

				case RESULT_REQUEST_CODE:
					// Only a crop result that carries data goes on to be saved and uploaded.
					if (data != null) {
						getImageToView(data);

					}
					break;
				default:
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
			Futil.showMessage("图片设置失败");
		}
	}

	/**
	 * 显示本地保存的头像
	 */
	private void showLocalHead() {

		String head = Futil.getValue(this, "head", Context.MODE_WORLD_WRITEABLE);
		if (!head.equals("")) {
			bm = BitmapFactory.decodeFile(Command.IMAGE_DIR + head);
			if (bm != null) {
				photoHead.setImageBitmap(bm);
			}
		}
	}

	private String portraitName = "";

	/**
	 * 图片裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		/**
		 * 指定裁剪区宽高的比例为1:1
		 */
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		/**
		 * 指定裁剪输出图片大小
		 */
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// Four random digits, each 0 to 8 because nextInt(9) excludes 9, make a name clash within
		// the same second unlikely. For example, member_id 57 with digits 3, 0, 8, 1 gives "_57_",
		// then the 14-digit time, then "_3081.jpg".
		String sj = "";
		for (int i = 0; i < 4; i++) {
			sj += new Random().nextInt(9);
		}
		portraitName = "_" + Futil.getValue(context, "member_id", Context.MODE_WORLD_WRITEABLE)
				+ "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ "_" + sj + ".jpg";
		// The name is stored before cropping finishes. If the crop is cancelled, showLocalHead finds
		// no file, decoding returns null, and the old image stays.
		Futil.saveValue(this, "head", portraitName, Context.MODE_WORLD_WRITEABLE);
		/***
		 * 文件路径及裁剪以后的图片名称
		 */
		file = new File(Command.IMAGE_DIR, portraitName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// return-data asks the crop activity to put the bitmap in the "data" extra, which
		// getImageToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Log.v("TAG", "保存裁剪之后的图片数据getImageToView执行了");
		// With no extras, nothing is saved or uploaded. A missing "data" bitmap makes compress
		// throw, and the exception reaches the catch in onActivityResult, which shows the failure
		// message.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bm = extras.getParcelable("data");
			try {
				// The JPEG is written at quality 100. An IOException here skips the upload, so a
				// partly written file is never sent.
				FileOutputStream out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				uploadFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void uploadFile() {
		HashMap<String, String> map = new HashMap<String, String>();
		Futil.AddHashMap(map);
		// The path is IMAGE_DIR followed by portraitName, naming the file that getImageToView has
		// just written.
		new GetJSONObjectPostFile("http://api.app-server.example/upload.php", map, Command.IMAGE_DIR
				+ portraitName, new GetJsonListener() {

			@Override
			public void onSuccessed(JSONObject result) {
				try {
					// return_data is read before state, so a reply without it throws JSONException
					// and shows no message at all.
					String data = result.getString("return_data");
					System.out.println("这里就是修改之后图片的数据" + data);
					// States "1" and "0" each show a message; any other state passes silently.
					if (result.getString("state").equals("1")) {
						Futil.showMessage("图片设置成功");

					} else if (result.getString("state").equals("0")) {
						Futil.showMessage("图片设置失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(HttpException error, String msg) {
				Futil.showMessage("头像上传失败");
			}

		});
	}
}
