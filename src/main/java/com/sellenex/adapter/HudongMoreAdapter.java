/*
 * Binds course discussion posts to rows with the poster's avatar, name, time, text and reply
 * count, plus an answer button. The button's listener is set again on every bind and captures the
 * post at that position, so a recycled row never keeps the previous post's target. Tapping it
 * starts CourseResponseActivity with the post's id as the id extra.
 */
package com.sellenex.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.CourseResponseActivity;
import com.sellenex.pojo.Hudong;
import com.sellenex.view.RoundImageView;

import java.util.ArrayList;

//课程互动列表adapter
public class HudongMoreAdapter extends BaseAdapter {
    private ArrayList<Hudong> list;

    public HudongMoreAdapter(ArrayList<Hudong> list) {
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_hudong_more_item, null);
            viewHolder = new ViewHolder();
            viewHolder.member_head = (RoundImageView) view.findViewById(R.id.member_head);
            viewHolder.member_name = (TextView) view.findViewById(R.id.member_name);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.tv_reply_num = (TextView) view.findViewById(R.id.tv_reply_num);
            // The layout id is btn_ANSWER, in capitals, and this lookup must match it exactly.
            viewHolder.btn_answer = (TextView) view.findViewById(R.id.btn_ANSWER);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        // Final so the click listener below can capture it; each bind captures a fresh reference.
        final Hudong hudong = list.get(i);
        viewHolder.member_head.setImageUrl(viewGroup.getContext(), hudong.getMember_head());
        viewHolder.member_name.setText(hudong.getMember_name());
        viewHolder.time.setText(hudong.getTime());
        viewHolder.content.setText(hudong.getContent());
        // The reply count goes before the unit, so 3 becomes 3个评论.
        viewHolder.tv_reply_num.setText(hudong.getReply_num() + "个评论");
        // 回答：打开回答页面，id 为问题 id
        viewHolder.btn_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started with the clicked view's context, so the adapter never
                // stores a context of its own.
                v.getContext().startActivity(new Intent(v.getContext(), CourseResponseActivity.class).putExtra("id", hudong.getId()));
            }
        });
        return view;
    }

    class ViewHolder {
        RoundImageView member_head;//头像
        TextView member_name,//用户名
                time,//时间
                content,//内容
                tv_reply_num,//回复数目
                btn_answer;//回答
    }
}
