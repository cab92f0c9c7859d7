/*
 * Binds book records to list rows with a cover loaded from its URL, the title, the author and the
 * price. A row layout is inflated only when ListView offers no recycled view, and a ViewHolder
 * kept in the view's tag saves repeated findViewById calls.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnera.httptools.LoadNetImageView;
import com.example.testfragmentdemo.R;
import com.sellenex.pojo.ExamCourse;

import java.util.ArrayList;

//图书列表adapter（图书搜索、分类图书）
public class BookTypeSeachAdapter extends BaseAdapter {
    private ArrayList<ExamCourse> list;

    public BookTypeSeachAdapter(ArrayList<ExamCourse> list) {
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
            // Inflated with a null parent, so the inflater does not apply the root layout_
            // attributes from the row XML.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_type_item_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (LoadNetImageView) view.findViewById(R.id.iv_img);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_author = (TextView) view.findViewById(R.id.tv_author);
            viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        ExamCourse bin = list.get(i);
        viewHolder.iv_img.setImageUrl(viewGroup.getContext(), bin.getImg());
        viewHolder.tv_name.setText(bin.getName());
        // The labels are added in code, so a price of 25 shows as ¥25 and the author text follows
        // the 作者： prefix exactly as stored.
        viewHolder.tv_author.setText("作者：" + bin.getAuthor());
        viewHolder.tv_price.setText("¥" + bin.getPrice());
        return view;
    }

    class ViewHolder {
        LoadNetImageView iv_img;//封面
        TextView tv_name,//书名
                tv_author,//作者
                tv_price;//价格
    }
}
