/*
 * Lists a textbook's structure: onCreate shows a progress dialog and sends one chapterx request
 * for the book id, and the handler turns the -111 reply into BinPiece entries. Each entry may
 * carry a piece id and name and holds BinZhang chapters with their BinJie sections. Once the whole
 * reply parses, the list and the book id go to an ExamZhangAdapter on the ListView. onClick
 * handles only the back button.
 */
package com.sellenex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.adapter.ExamZhangAdapter;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinJie;
import com.sellenex.pojo.BinPiece;
import com.sellenex.pojo.BinZhang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseYunBanShuActivity2 extends Activity implements OnClickListener{

        private ImageView btn_back;
        private ListView lv;
        /**
         * Book id from the launching intent, sent as book_id and later passed to the adapter.
         */
        private String id;
        /**
         * Holds one BinPiece per element of return_data, appended by the handler in the server's
         * order.
         */
        private List<BinPiece> list = new ArrayList<BinPiece>();
        /**
         * Shown in onCreate and dismissed as soon as the -111 reply arrives, before any parsing.
         */
        private ProgressDialog dialog;
        private TextView tv_title, btn_mulu, btn_shezhi;
        /**
         * Stub that is inflated only when there is no network at creation.
         */
        private ViewStub vs;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_yn_ban_shu);
                btn_back = (ImageView) findViewById(R.id.btn_back);
                btn_back.setOnClickListener(this);
                lv = (ListView) findViewById(R.id.lv);
                tv_title = (TextView) findViewById(R.id.tv_title);
                vs = (ViewStub) findViewById(R.id.vs);
                // With no network the stub is inflated, yet the request is still sent.
                if (!Futil.isNetworkConnected()) {
                        vs.inflate();
                }
                showProgress();

                id = getIntent().getStringExtra("id");

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "chapterx");// 章节数据
                map.put("book_id", id);// 教材id
                Futil.AddHashMap(map);
                // -111 is the message code the handler matches for this reply.
                Futil.xutils("http://api.lessons.example/book.php", map, handler, -111);
        }

        private void showProgress() {// 显示进度条
                dialog = new ProgressDialog(this);
                dialog.setMessage("加载中...");
                dialog.show();
        }

        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
                // Built from the full list when a successful reply has parsed completely.
                private ExamZhangAdapter adapter;
                @Override
                public void handleMessage(Message msg) {
                        if (msg.what == -111) {
                                JSONObject obj = (JSONObject) msg.obj;
                                // Because the dialog is dismissed before parsing, it is cleared
                                // even when the state is not "1" or the JSON fails to parse.
                                if (dialog != null) {
                                        dialog.dismiss();
                                }
                                try {
                                        // State "1" means return_data is an array of pieces; any
                                        // other state means return_data holds a message string
                                        // that is shown to the user.
                                        if (obj.getString("state").equals("1")) {
                                                JSONArray return_data = obj
                                                                .getJSONArray("return_data");
                                                    System.out.println("22222  "+return_data );
                                                for (int i = 0; i < return_data.length(); i++) {

                                                        JSONObject object = return_data
                                                                        .getJSONObject(i);
                                                        String is_piece = object
                                                                        .getString("is_piece");
                                                        BinPiece bin1 = new BinPiece();
                                                        // When is_piece is not "1", piece and piece_id stay
                                                        // unset on bin1, but its chapters below are still
                                                        // read and added.
                                                        if (is_piece.equals("1")) {// 判断是否有篇
                                                                String piece_id = object
                                                                                .getString("piece_id");
                                                                String piece = object
                                                                                .getString("piece");
                                                                bin1.setPiece(piece);
                                                                bin1.setPiece_id(piece_id);

                                                        }

                                                        // The nesting is three levels deep: each element's
                                                        // section array holds chapters with id, title and
                                                        // their own section array, and those arrays hold
                                                        // items with id, title, read and url.
                                                        JSONArray array1 = object
                                                                        .getJSONArray("section");
                                                         System.out.println("33333  " + array1);
                                                        ArrayList<BinZhang> data1 = new ArrayList<BinZhang>();
                                                        for(int m = 0; m < array1.length(); m++){
                                                                JSONObject object0 = array1.getJSONObject(m);
                                                                // This id is local to the loop; the id passed to the
                                                                // adapter later is the activity's book id field.
                                                                String id = object0.getString("id");
                                                                String name = object0
                                                                                .getString("title");
                                                                BinZhang c = new BinZhang();
                                                                c.setId(id);
                                                                c.setName(name);
                                                                ArrayList<BinJie> data = new ArrayList<BinJie>();
                                                                JSONArray array = object0
                                                                        .getJSONArray("section");
                                                                System.out.println("44444  "+array);
                                                                for (int j = 0; j < array.length(); j++) {

                                                                        JSONObject object2 = array
                                                                        .getJSONObject(j);

                                                                         System.out.println("7777  "+object2);

                                                                        String id2 = object2
                                                                                        .getString("id");
                                                                        String name2 = object2
                                                                                        .getString("title");
                                                                        String read = object2
                                                                                        .getString("read");
                                                                        String url = object2
                                                                        .getString("url");

                                                                        BinJie bin = new BinJie();
                                                                        bin.setRead(read);
                                                                        bin.setUrl(url);
                                                                        bin.setId(id2);
                                                                        bin.setName(name2);
                                                                System.out.println("666  "+bin.toString());
                                                                        data.add(bin);
                                                                        System.out.println("666  "+data.toString());
                                                                }
                                                                 System.out.println("555  "+data);
                                                                c.setJie(data);
                                                                data1.add(c);
                                                        }
                                                        // bin1 is added even when its chapter list is empty,
                                                        // so each element of return_data that parses yields
                                                        // exactly one list entry.
                                                        bin1.setZhang(data1);
                                                        list.add(bin1);


                                                }

                                                System.out.println("vvvv  "+String.valueOf(list));
                                                // The adapter is set only after the whole reply
                                                // parses; a JSONException skips this step and leaves
                                                // the ListView without an adapter, although list may
                                                // already hold the entries parsed before the error.
                                                adapter = new ExamZhangAdapter(list,id,1);
                                                lv.setAdapter(adapter);
                                        } else {
                                                Futil.showMessage(obj.getString("return_data"));
                                        }
                                } catch (JSONException e) {
                                        // Nothing else is done on a parse error, because the
                                        // dialog was already dismissed.
                                        e.printStackTrace();
                                }
                        }
                }
        };

        @Override
        public void onClick(View v) {
                // Only the back button is registered with this listener, and it closes the
                // activity.
                switch (v.getId()) {
                case R.id.btn_back:
                        this.finish();
                        break;

                default:
                        break;
                }
        }
}
