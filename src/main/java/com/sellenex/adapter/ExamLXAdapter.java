/*
 * Lists the options of the practice question at index p, showing each option's key and text and a
 * pressed or plain ball depending on whether its choice value is "1". Rows are filled only while
 * that question has options; otherwise the row's whole layout is hidden. Count, items and rows all
 * read list.get(p).getOptions() live.
 */
package com.sellenex.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinLianXi;
import com.sellenex.pojo.BinOptions;

import java.util.List;

//考试――练习题
public class ExamLXAdapter extends BaseAdapter {
    private List<BinLianXi> list;
    /**
     * The question index, fixed at construction; it must stay a valid index into list.
     */
    private int p;

    public ExamLXAdapter(List<BinLianXi> list, int p) {
        this.list = list;
        this.p = p;
    }

    @Override
    public int getCount() {
        // Zero options gives zero rows.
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
        // Tests the whole option list of question p, not this row alone.
        if (!(list.get(p).getOptions().isEmpty())) {
            viewHolder.ll_all.setVisibility(View.VISIBLE);
            // The option is fetched only inside this branch, after the emptiness check.
            BinOptions bin = list.get(p).getOptions().get(i);
            viewHolder.tv_option.setText(bin.getKey());
            viewHolder.tv_content.setText(bin.getValue());
            // getChioce must not be null; "1" shows the pressed ball.
            if (bin.getChioce().equals("1")) {
                viewHolder.img.setImageResource(R.drawable.datiqiupressed);
            } else {
                viewHolder.img.setImageResource(R.drawable.datiqiu);
            }
        } else {
            Log.v("TAG", "没有");
            // GONE rather than INVISIBLE, so the hidden row takes no space.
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
