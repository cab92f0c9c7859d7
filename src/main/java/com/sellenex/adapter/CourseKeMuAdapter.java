/*
 * Supplies subject names for a drop-down list, one TextView per entry, and rebinds recycled rows
 * through a ViewHolder kept in the view's tag.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.Type2OfCourse;

import java.util.ArrayList;

//课目下拉列表adapter
public class CourseKeMuAdapter extends BaseAdapter {
    private ArrayList<Type2OfCourse> list;

    public CourseKeMuAdapter(ArrayList<Type2OfCourse> list) {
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
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_kemu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        // Only the name is shown, but getItem still returns the whole Type2OfCourse, so a
        // selection handler can read its other fields.
        viewHolder.tv_name.setText(list.get(i).getName());
        return view;
    }

    class ViewHolder {
        TextView tv_name;//课目名
    }
}
