/*
 * Binds mock exam paper records to rows that show the paper name, question count, total score and
 * time limit; the paper list and paper search screens both use it. Rows are recycled through a
 * ViewHolder kept in the view's tag, and the list is used by reference, so changes need
 * notifyDataSetChanged.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.ExamModelTest2;

import java.util.List;

//模拟试卷adapter（试卷列表和试卷搜索共用）
public class ExamSerchAdapter extends BaseAdapter {
    /**
     * Declared as List, so the caller may pass any List implementation.
     */
    private List<ExamModelTest2> list;

    public ExamSerchAdapter(List<ExamModelTest2> list) {
        this.list = list;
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_model_test_main, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_modelExamTitle = (TextView) view.findViewById(R.id.tv_modelExamTitle);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.tv_zongfen = (TextView) view.findViewById(R.id.tv_zongfen);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        ExamModelTest2 bin = list.get(i);
        viewHolder.tv_modelExamTitle.setText(bin.getName());
        // Each number is wrapped in Chinese units in code: a paper with 50 questions, 100 points
        // and 90 minutes shows 共50题, 总分：100分 and 时间：90分钟.
        viewHolder.tv_num.setText("共" + bin.getTest_num() + "题");
        viewHolder.tv_zongfen.setText("总分：" + bin.getTest_score() + "分");
        // test_time 以分钟计
        viewHolder.tv_time.setText("时间：" + bin.getTest_time() + "分钟");
        return view;
    }

    class ViewHolder {
        TextView tv_modelExamTitle,//试卷名
                tv_num,//题数
                tv_zongfen,//总分
                tv_time;//时间
    }
}
