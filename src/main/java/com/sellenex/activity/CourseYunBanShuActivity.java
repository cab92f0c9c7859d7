/*
 * Shows a course's chapter content in a WebView, either as 云板书 (type "1", with the bottom bar of
 * font and brightness controls) or as PPT (type "2"). onCreate shows a progress dialog and sends
 * one chapter request, and the handler parses the reply into BinZhang objects holding BinJie
 * sections, loads a section URL and dismisses the dialog. The 目录 button sends that list to
 * CourseMuLu with request code 27, and onActivityResult loads the URL it returns. The font buttons
 * step fontStep between -2 and 2, and the seek bar sets this window's brightness.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinJie;
import com.sellenex.pojo.BinZhang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseYunBanShuActivity extends Activity implements
                OnClickListener, OnSeekBarChangeListener {

        private ImageView iv_del, iv_add, btn_back;
        private WebView wv;
        /**
         * Chapters parsed from the server reply, filled by the handler and sent to CourseMuLu, so
         * it stays empty until the reply has arrived.
         */
        private List<BinZhang> list = new ArrayList<BinZhang>();
        /**
         * Cached settings of wv, which setFonts uses to change the text size.
         */
        private WebSettings settings;
        private LinearLayout ll_bottom;
        /**
         * Course id from the launching intent, sent as courses_id.
         */
        private String id;
        /**
         * Created in showProgress and dismissed by the handler whether the -26 reply succeeds,
         * reports another state or fails to parse.
         */
        private ProgressDialog dialog;
        /**
         * Text size step from -2 to 2, with 0 meaning NORMAL; onClick keeps it in that range and
         * setFonts maps it to a TextSize.
         */
        private int fontStep = 0;
        /**
         * Stub that is inflated only when there is no network at creation.
         */
        private ViewStub vs;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.course_yun_ban_shu);
                btn_back = (ImageView) findViewById(R.id.btn_back);
                btn_back.setOnClickListener(this);
                ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
                wv = (WebView) findViewById(R.id.wv);
                TextView tv_title = (TextView) findViewById(R.id.tv_title);

                settings = wv.getSettings();
                // JavaScript is enabled before any page is loaded, so section pages loaded later
                // by the handler or by onActivityResult can run scripts.
                wv.getSettings().setJavaScriptEnabled(true);

                iv_del = (ImageView) findViewById(R.id.iv_del);
                iv_add = (ImageView) findViewById(R.id.iv_add);
                iv_del.setOnClickListener(this);
                iv_add.setOnClickListener(this);

                // 下面设置屏幕的亮度
                SeekBar seek = (SeekBar) findViewById(R.id.seek);
                // System brightness is read on a 0 to 255 scale (255 if reading fails) and scaled
                // to the bar's 0 to 100; for example 128 * 100 / 255 gives 50 by integer division.
                int brint = getScreenBrightness();
                brint = brint * 100 / 255;
                seek.setProgress(brint);
                // The listener is attached after setProgress, so setting this initial position
                // does not change the window brightness.
                seek.setOnSeekBarChangeListener(this);

                findViewById(R.id.tv_mulu).setOnClickListener(this);
                vs = (ViewStub) findViewById(R.id.vs);
                // With no network the stub is inflated, but the progress dialog and the request
                // below still run.
                if (!Futil.isNetworkConnected()) {
                        vs.inflate();
                }
                showProgress();


                Intent intent = getIntent();
                id = intent.getStringExtra("id");
                String type = intent.getStringExtra("type");
                // type must be present in the intent; a value other than "1" or "2" leaves the
                // title and the bottom bar as the layout defines them.
                if(type.equals("1")){
                        tv_title.setText("云板书");
                        ll_bottom.setVisibility(View.VISIBLE);
                }else if(type.equals("2")){
                        tv_title.setText("PPT");
                        ll_bottom.setVisibility(View.GONE);
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "chapter");// 章节数据
                map.put("courses_id", id);// 课程id
                map.put("chapter_type", type);// 章节格式 1-板书 2-PPT
                // The parameters go through Futil.AddHashMap before sending; the last argument,
                // -26, is the message code the handler checks for this reply.
                Futil.AddHashMap(map);
                Futil.xutils("http://api.lessons.example/courses.php", map, handler, -26);

        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode,
                        Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // 27 matches the request code used for CourseMuLu in onClick; only result code -28
                // is acted on, and data then carries the chosen section's url.
                if (requestCode == 27 && resultCode == -28) {
                        String url = data.getStringExtra("url");
                        Futil.showMessage("-------" + url + "--------------");
                        // An empty url hides the WebView instead of loading it and shows a message
                        // that the section cannot be read.
                        if (url.equals("")) {
                                wv.setVisibility(View.GONE);
                                Futil.showMessage("本小节暂不支持阅读");
                        } else {
                                wv.setVisibility(View.VISIBLE);
                                wv.loadUrl(url);
                        }


                }
        }

        /**
         * Handles the chapter reply on the main thread and works directly with wv, list and
         * dialog. State "1" means return_data is an array of chapters, each with id, title and a
         * section array whose items have id, title, read and url; any other state means
         * return_data is a message string.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        if (msg.what == -26) {
                                JSONObject obj = (JSONObject) msg.obj;
                                try {
                                        if (obj.getString("state").equals("1")) {
                                                JSONArray return_data = obj
                                                                .getJSONArray("return_data");
                                                StringBuilder sb = new StringBuilder();
                                                sb.append("-------");
                                                sb.append(return_data);
                                                Log.v("TAG", sb.toString());

                                                // Each chapter is appended to list, so chapters keep
                                                // the server's order and list.get(0) is the first
                                                // chapter of the reply.
                                                for (int i = 0; i < return_data.length(); i++) {
                                                        JSONObject object = return_data
                                                                        .getJSONObject(i);
                                                        String id = object.getString("id");
                                                        String name = object
                                                                        .getString("title");
                                                        BinZhang c = new BinZhang();
                                                        c.setId(id);
                                                        c.setName(name);
                                                        ArrayList<BinJie> data = new ArrayList<BinJie>();
                                                        JSONArray array = object
                                                                        .getJSONArray("section");
                                                        for (int j = 0; j < array.length(); j++) {
                                                                JSONObject object2 = array
                                                                                .getJSONObject(j);
                                                                String id2 = object2.getString("id");
                                                                String name2 = object2
                                                                                .getString("title");
                                                                String read = object2
                                                                                .getString("read");
                                                                String url = object2.getString("url");
                                                                BinJie bin = new BinJie();
                                                                bin.setRead(read);
                                                                bin.setUrl(url);
                                                                bin.setId(id2);
                                                                bin.setName(name2);
                                                                data.add(bin);
                                                        }
                                                        c.setJie(data);
                                                        list.add(c);
                                                        // 第一章没有小节时不打开任何小节
                                                        if (list.get(0).getJie().isEmpty()) {
                                                                continue;
                                                        }
                                                        wv.loadUrl(list.get(0).getJie()
                                                                        .get(0).getUrl());
                                                        StringBuilder sb2 = new StringBuilder();
                                                        sb2.append("地址是");
                                                        sb2.append(list.get(0).getJie().get(0)
                                                                        .getUrl());
                                                        Log.v("TAG", sb2.toString());
                                                }

                                                // The dialog is dismissed here, on a state other
                                                // than "1" and on a JSON parse error, so any of
                                                // these outcomes clears the loading indicator.
                                                if (dialog != null) {
                                                        dialog.dismiss();
                                                }
                                        } else {

                                                if (dialog != null) {
                                                        dialog.dismiss();
                                                }
                                                Futil.showMessage(obj.getString("return_data"));
                                        }

                                } catch (JSONException e) {
                                        // A missing key or a wrong type stops parsing partway
                                        // through; chapters added before the error stay in list.
                                        e.printStackTrace();
                                        if (dialog != null) {
                                                dialog.dismiss();
                                        }
                                }
                        }

                }

        };

        // 显示进度条
        private void showProgress() {
                dialog = new ProgressDialog(this);
                dialog.setMessage("加载中...");
                dialog.show();
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_back:
                        this.finish();
                        break;
                case R.id.iv_del:
                        // Only decrements from -1 or above, so fontStep bottoms out at -2:
                        // starting from 0, two presses give -1 and then -2, and a third press is
                        // ignored.
                        if (fontStep >= -1) {
                                fontStep--;
                                setFonts(fontStep);
                        }
                        break;
                case R.id.iv_add:
                        // Mirror of the decrease, so fontStep tops out at 2.
                        if (fontStep <= 1) {
                                fontStep++;
                                setFonts(fontStep);
                        }
                        break;
                case R.id.tv_mulu:
                        // Sends whatever chapters the handler has parsed so far; before the reply
                        // arrives this is an empty array.
                        if (list != null) {
                                Intent intent = new Intent(this,
                                                CourseMuLu.class);
                                intent.putExtra("list", list.toArray());
                                startActivityForResult(intent, 27);
                        }
                        break;
                default:
                        break;
                }
        }

        /**
         * Maps a step from -2 to 2 onto the five WebView TextSize values; any other value leaves
         * the size unchanged.
         */
        private void setFonts(int step) {
                switch (step) {
                case -2:
                        settings.setTextSize(TextSize.SMALLEST);
                        break;
                case -1:
                        settings.setTextSize(TextSize.SMALLER);
                        break;
                case 0:
                        settings.setTextSize(TextSize.NORMAL);
                        break;
                case 1:
                        settings.setTextSize(TextSize.LARGER);
                        break;
                case 2:
                        settings.setTextSize(TextSize.LARGEST);
                        break;
                default:
                        break;
                }
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int brightness, boolean arg2) {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // -1 clears the window override so the system brightness applies again.
                if (brightness == -1) {
                        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                } else {
                        // Progress 0 is raised to 1, so the window gets a brightness of 0.01
                        // instead of 0; otherwise progress maps linearly, for example 50 gives
                        // 0.5.
                        if (brightness <= 0) {
                                brightness = 1;
                        }
                        lp.screenBrightness = brightness / 100.0f;

                }
                // The change applies only to this activity's window, not to the system brightness
                // setting.
                window.setAttributes(lp);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {

        }

        /**
         * Returns the system brightness setting, falling back to 255 when it cannot be read, in
         * which case the bar starts at 100.
         */
        private int getScreenBrightness() {
                int value = 255;
                ContentResolver cr = getContentResolver();
                try {
                        value = Settings.System.getInt(cr,
                                        Settings.System.SCREEN_BRIGHTNESS);
                } catch (Exception e) {

                }
                return value;
        }

}
