/*
 * Binds a list of comment records to rows that show the commenter's round avatar, name, time and
 * text. getView inflates the row layout only when ListView passes no recycled view, and keeps the
 * looked-up child views in a ViewHolder stored as the view's tag. It then fills every field from
 * the record at that position on each call. The list is kept by reference, not copied, so the
 * owner must call notifyDataSetChanged after changing it.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinForDetailBook;
import com.sellenex.view.RoundImageView;

import java.util.ArrayList;

//图书评论adapter
public class BookDetailAdapter extends BaseAdapter {
    private ArrayList<BinForDetailBook> list;

    public BookDetailAdapter(ArrayList<BinForDetailBook> list) {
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
        // The position doubles as the row id, so ids shift whenever entries are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.member_head = (RoundImageView) view.findViewById(R.id.member_head);
            viewHolder.member_name = (TextView) view.findViewById(R.id.member_name);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            view.setTag(viewHolder);
        }
        // Reached for both new and recycled views; every field is rewritten, so a recycled row
        // keeps nothing from its previous record.
        viewHolder = (ViewHolder) view.getTag();
        BinForDetailBook bin = list.get(i);
        viewHolder.member_head.setImageUrl(viewGroup.getContext(), bin.getMember_head());
        viewHolder.member_name.setText(bin.getMember_name());
        viewHolder.time.setText(bin.getTime());
        viewHolder.content.setText(bin.getContent());
        return view;
    }

    class ViewHolder {
        RoundImageView member_head;//头像
        TextView member_name,//用户名
                time,//时间
                content;//评论内容
    }
}
