/*
 * Shows the options of one mock-exam question and grades that question while its rows are bound.
 * choices holds one flag per option, in the same order as list, with "1" marking the picked
 * option. answers and yanzheng are indexed by the question position p. Grading happens inside
 * getView, so yanzheng changes only when rows are drawn, and each bound row sends one message to
 * the handler.
 */
package com.sellenex.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinOptions;

import java.util.ArrayList;
import java.util.List;

public class ExamMoNiKaoShiAdapter extends BaseAdapter {
    private ArrayList<BinOptions> list;
    /**
     * Must have at least as many entries as list, because getView reads choices.get(i) for each
     * row.
     */
    private List<String> choices;
    private Handler handler;
    /**
     * Compared with the option key: an answer of "B" with a picked row whose key is "B" grades as
     * "1".
     */
    private List<String> answers;
    /**
     * Owned by the caller; written only at index p, then sent as the message object.
     */
    private List<String> yanzheng;
    /**
     * The question index used for answers and yanzheng; it never changes after construction.
     */
    private int p;

    public ExamMoNiKaoShiAdapter(ArrayList<BinOptions> list, List<String> choices, Handler
            handler, List<String> answers, List<String> yanzheng, int p) {
        this.list = list;
        this.choices = choices;
        this.handler = handler;
        this.answers = answers;
        this.yanzheng = yanzheng;
        this.p = p;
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

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_lanxiti_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_option = (TextView) view.findViewById(R.id.tv_option);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        final BinOptions bin = list.get(i);
        viewHolder.tv_option.setText(bin.getKey());
        viewHolder.tv_content.setText(bin.getValue());
        //判断答案是否正确
        if (choices.get(i).equals("1")) {
            // Only a picked row grades, and unpicked rows leave yanzheng as it was; if more than
            // one flag is "1", the last such row bound decides.
            if (bin.getKey().equals(answers.get(p))) {
                //和答案一致，改为1，正确
                yanzheng.set(p, "1");
            } else {
                //和答案不一致，改为0，错误
                yanzheng.set(p, "0");
            }
        }

        // Binding the picked row sets yanzheng at p to "1" if its key equals answers at p, else
        // "0". Each bind then posts what 95 carrying the list itself, so the receiver sees the
        // shared list, not a snapshot.
        Message msg = Message.obtain();
        msg.what = 95;
        msg.obj = yanzheng;
        handler.sendMessage(msg);

        // Ball state follows choices alone and is set on every bind, so a recycled row is reset.
        if (choices.get(i).equals("1")) {
            viewHolder.img.setImageResource(R.drawable.datiqiupressed);
        } else {
            viewHolder.img.setImageResource(R.drawable.datiqiu);
        }
        return view;
    }


    class ViewHolder {
        TextView tv_option,//选项
                tv_content;//内容
        //对勾
        ImageView img;

    }
}
