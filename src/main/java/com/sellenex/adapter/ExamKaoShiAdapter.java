/*
 * Lists the answer options of one exam question, the one at index p in the shared list, fixed when
 * the adapter is built. Each row shows the option key and text and a pressed or plain ball
 * depending on whether the option's choice value is "1". The key label is hidden when the
 * question's test_type is "2". Count, items and rows all read list.get(p).getOptions() live, so
 * choice changes made elsewhere appear after notifyDataSetChanged.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinForKaoShi;
import com.sellenex.pojo.BinOptions;

import java.util.List;

public class ExamKaoShiAdapter extends BaseAdapter {
    private List<BinForKaoShi> list;
    /**
     * Must be a valid index into list for every call; it never changes after construction.
     */
    private int p;

    public ExamKaoShiAdapter(List<BinForKaoShi> list, int p) {
        this.list = list;
        this.p = p;

    }

    @Override
    public int getCount() {
        // The number of options of question p; a question with no options gives an empty list.
        return list.get(p).getOptions().size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(p).getOptions().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_lanxiti_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_option = (TextView) view.findViewById(R.id.tv_option);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        // Each option supplies the key label, such as a letter, and the option text shown beside
        // it.
        BinOptions bin = list.get(p).getOptions().get(i);
        viewHolder.tv_option.setText(bin.getKey());
        viewHolder.tv_content.setText(bin.getValue());

        if (!(list.get(p).getOptions().isEmpty())) {
            viewHolder.ll_all.setVisibility(View.VISIBLE);
            // getChioce must not be null; "1" shows the pressed ball, any other value the plain
            // one.
            if (bin.getChioce().equals("1")) {
                viewHolder.img.setImageResource(R.drawable.datiqiupressed);
            } else {
                viewHolder.img.setImageResource(R.drawable.datiqiu);
            }
            //test_type为2时不显示选项
            if (list.get(p).getTest_type().equals("2")) {
                viewHolder.tv_option.setVisibility(View.GONE);
            } else {
                // Set back to visible explicitly, because a recycled row may have been hidden
                // while showing a type "2" question.
                viewHolder.tv_option.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.ll_all.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_option,//选项
                tv_content;//内容
        //对勾
        ImageView img;
        LinearLayout ll_all;
    }
}
