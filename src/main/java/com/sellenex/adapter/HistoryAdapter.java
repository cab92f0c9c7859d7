/*
 * Shows past search strings, one per row, taken directly from the caller's List<String>.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;

import java.util.List;

//搜索历史adapter
public class HistoryAdapter extends BaseAdapter {
    private List<String> list;

    public HistoryAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the row's raw string.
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) view.findViewById(R.id.tv);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        // The string is shown exactly as stored; the adapter neither trims nor removes duplicates,
        // so a repeated search appears as a separate row.
        viewHolder.tv.setText(list.get(i));
        return view;
    }

    class ViewHolder {
        TextView tv;//搜索过的内容
    }
}
