/*
 * Shows a table of contents in which each row is a chapter, with its sections inflated as child
 * rows inside it, so the outer list needs no nested adapters. mode chooses the behaviour. In mode
 * 0 every chapter shows a mock exam button and each section opens its practice questions.
 * Otherwise the button is hidden, and a section opens the reader only when it is marked readable;
 * any other section shows a toast saying it must be bought first. id is passed to whichever screen
 * opens.
 */
package com.sellenex.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.BookShiDuActivity;
import com.sellenex.activity.ExamMuNiKaoShiActivity;
import com.sellenex.activity.ExamZhangjieLianXiTiActivity;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinJie;
import com.sellenex.pojo.BinZhang;

import java.util.List;

//章节adapter：每行一章，章下列出各节
public class SingleAdapter extends BaseAdapter {
    private List<BinZhang> list;
    /**
     * mode为0时id是课程id（考试章节练习），mode为1时id是图书id（图书目录）。
     */
    private String id;
    /**
     * Only 0 is tested; any other value takes the book branch.
     */
    private int mode;

    public SingleAdapter(List<BinZhang> list, String id, int mode) {
        this.list = list;
        this.id = id;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * viewGroup is final because the click listeners use its context to start activities.
     */
    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_lx_item_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.btn_kaoshi = (TextView) view.findViewById(R.id.btn_kaoshi);
            viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();

        final BinZhang zhang = list.get(i);
        viewHolder.tv_title.setText(zhang.getName());

        if (mode == 0) {
            //模拟考试
            viewHolder.btn_kaoshi.setVisibility(View.VISIBLE);
            viewHolder.btn_kaoshi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(viewGroup.getContext(), ExamMuNiKaoShiActivity.class);
                    intent.putExtra("id1", id);
                    intent.putExtra("id2", zhang.getId());
                    viewGroup.getContext().startActivity(intent);
                }
            });
        } else {
            // GONE, so the hidden button also takes up no space in the layout.
            viewHolder.btn_kaoshi.setVisibility(View.GONE);
        }

        // 节的行直接加在章的行里，整行一起测量高度。行复用时先清掉旧的节
        viewHolder.ll.removeAllViews();
        // getJie is read on each pass; an empty section list leaves the chapter row with only its
        // title.
        for (int j = 0; j < zhang.getJie().size(); j++) {
            final BinJie jie = zhang.getJie().get(j);
            // Inflated against ll with attachToRoot false, so the section row gets layout params
            // suited to ll and is attached only by the addView call below.
            View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_jie_item, viewHolder.ll, false);
            TextView tv_name = (TextView) row.findViewById(R.id.tv_name);
            tv_name.setText(jie.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decided on each tap: mode 0 always opens practice with the course, chapter
                    // and section ids. Otherwise a section whose read flag is exactly "1" opens
                    // the trial reader with the book id, url and name, and any other flag, null
                    // included, shows the purchase toast.
                    if (mode == 0) {
                        //章节练习题
                        Intent intent = new Intent(viewGroup.getContext(), ExamZhangjieLianXiTiActivity.class);
                        intent.putExtra("id1", id);
                        intent.putExtra("id2", zhang.getId());
                        intent.putExtra("id3", jie.getId());
                        viewGroup.getContext().startActivity(intent);
                    } else if ("1".equals(jie.getRead())) {
                        //试读
                        Intent intent = new Intent(viewGroup.getContext(), BookShiDuActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("url", jie.getUrl());
                        intent.putExtra("name", jie.getName());
                        viewGroup.getContext().startActivity(intent);
                    } else {
                        Futil.showMessage("本小节购买后才能阅读");
                    }
                }
            });
            viewHolder.ll.addView(row);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_title,//章名
                btn_kaoshi;//模拟考试
        LinearLayout ll;//节
    }
}
