/*
 * Draws the answer sheet as numbered circles, one per question, each labelled with its position
 * plus one. A row's background and text colour come from its question's num value and from the
 * mode passed in. In mode "0", only unanswered questions are told apart; in mode "1", right and
 * wrong answers get their own looks too. Row views are found once and cached in a ViewHolder tag.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinForKaoShi;

import java.util.ArrayList;

//确定提交 适配器
public class ExamSureSubbmitAdapter extends BaseAdapter {
    /**
     * Held by reference; one row per question in list order.
     */
    private ArrayList<BinForKaoShi> list;
    /**
     * mode: "1" shows right, wrong and missed. "0" shows only answered against missed.
     * Any other value sets no colours, so a recycled view keeps its old look.
     */
    private String mode;

    //构造函数
    public ExamSureSubbmitAdapter(ArrayList<BinForKaoShi> list, String mode) {
        this.list = list;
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_subbmit_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_number = (TextView) view.findViewById(R.id.tv_number);
            viewHolder.rl_yuan = (RelativeLayout) view.findViewById(R.id.rl_yuan);
            view.setTag(viewHolder);

        }
        // Read back on every bind; for a new view this is the holder that was just tagged.
        viewHolder = (ViewHolder) view.getTag();
        //0：未作答，1答对，2答错
        BinForKaoShi item = list.get(i);
        // Final and read once per row; every colour choice below depends only on this value and
        // mode.
        final String num = item.getNum();
        // Evaluated left to right, so the int sum is made first and then turned into text: row 0
        // shows "1", not "01".
        viewHolder.tv_number.setText(i + 1 + "");
        // num and mode are compared with equals and must not be null. In mode "1", a num outside "0",
        // "1" and "2" leaves the recycled background as it was.
        if (mode.equals("1")) {
            for (int j = 0; j < list.size(); j++) {
                //未做
                if (num.equals("0")) {
                    // Unanswered questions get the missed ball and the content colour; the
                    // answered states below use white text.
                    viewHolder.rl_yuan.setBackgroundResource(R.drawable.markballmissed);
                    viewHolder.tv_number.setTextColor(viewGroup.getContext().getResources()
                            .getColor(R.color.content));
                } else if (num.equals("2")) {
                    //答错
                    viewHolder.rl_yuan.setBackgroundResource(R.drawable.markballwrong);
                    // A wrong answer shows the wrong-answer ball with white text.
                    viewHolder.tv_number.setTextColor(viewGroup.getContext().getResources()
                            .getColor(R.color.white));
                } else if (num.equals("1")) {
                    //答对
                    viewHolder.rl_yuan.setBackgroundResource(R.drawable.markballright);
                    // A right answer shows the right-answer ball with white text.
                    viewHolder.tv_number.setTextColor(viewGroup.getContext().getResources()
                            .getColor(R.color.white));
                }
            }
        } else if (mode.equals("0")) {
            for (int j = 0; j < list.size(); j++) {
                if (num.equals("0")) {
                    // In this mode only "0" counts as unanswered.
                    viewHolder.rl_yuan.setBackgroundResource(R.drawable.markballmissed);
                    viewHolder.tv_number.setTextColor(viewGroup.getContext().getResources()
                            .getColor(R.color.content));
                } else {
                    // Any other num, such as "1" or "2", shows ico14 with white text, so right and
                    // wrong look alike here.
                    viewHolder.rl_yuan.setBackgroundResource(R.drawable.ico14);
                    viewHolder.tv_number.setTextColor(viewGroup.getContext().getResources()
                            .getColor(R.color.white));
                }
            }
        }

        return view;
    }

    class ViewHolder {
        /**
         * The circle whose background shows the answer state.
         */
        private RelativeLayout rl_yuan;
        private TextView tv_number;//题号

    }
}
