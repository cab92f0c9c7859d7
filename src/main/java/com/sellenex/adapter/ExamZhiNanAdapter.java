/*
 * Lists exam guide entries by title only. It inflates a row layout only for new views and rebinds
 * recycled rows through the ViewHolder tag.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinZhiNan;

import java.util.List;

//考试指南adapter
public class ExamZhiNanAdapter extends BaseAdapter {
    private List<BinZhiNan> list;

    public ExamZhiNanAdapter(List<BinZhiNan> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the whole guide object, so an item click handler can read fields other than the
        // title.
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_zhi_nan_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        viewHolder.tv_title.setText(list.get(i).getTitle());
        return view;
    }

    class ViewHolder {
        TextView tv_title;//标题
    }
}
