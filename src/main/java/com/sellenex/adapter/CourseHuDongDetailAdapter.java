/*
 * Binds course interaction comments to rows: an avatar loaded from a URL into a RoundImageView,
 * the member name, the comment text and the time. A reply-count line appears only when getReply is
 * non-null. Row views are found once per inflated row and cached in a ViewHolder tag.
 */
package com.sellenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinCourseDetail;
import com.sellenex.view.RoundImageView;

import java.util.List;

//课程互动详情页adapter
public class CourseHuDongDetailAdapter extends BaseAdapter {
    /**
     * Held by reference; the caller owns it and must notify the adapter after changing it.
     */
    private List<BinCourseDetail> list;

    public CourseHuDongDetailAdapter(List<BinCourseDetail> list) {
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
        // The id is the position, not a value from the comment.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_huodong_detail_item, null);
            viewHolder.member_head = (RoundImageView) view.findViewById(R.id.member_head);
            viewHolder.member_name = (TextView) view.findViewById(R.id.member_name);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.reply_num = (TextView) view.findViewById(R.id.reply_num);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.tv_reply_num = (TextView) view.findViewById(R.id.tv_reply_num);
            view.setTag(viewHolder);
        }
        // Read back on every bind; for a new view this is the holder that was just tagged.
        viewHolder = (ViewHolder) view.getTag();
        BinCourseDetail hudong = list.get(i);
        // Called on every bind with this row's URL, so a recycled row is asked for its current
        // avatar.
        viewHolder.member_head.setImageUrl(viewGroup.getContext(), hudong.getMember_head());
        viewHolder.member_name.setText(hudong.getMember_name());
        viewHolder.content.setText(hudong.getContent());
        viewHolder.time.setText(hudong.getTime());
        // A null reply hides the line with GONE so it takes no space; any non-null value shows,
        // e.g. a reply of 3 gives "3个评论".
        if (hudong.getReply() != null) {
            viewHolder.tv_reply_num.setVisibility(View.VISIBLE);
            viewHolder.tv_reply_num.setText(hudong.getReply() + "个评论");
        } else {
            viewHolder.tv_reply_num.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        RoundImageView member_head;//头像
        TextView member_name,//用户名
            content,//评论内容
                time,//时间
                reply_num,//回复数目
                tv_reply_num;//数量
    }
}
