/*
 * Binds order or purchased-course records to rows that show the product image, name and price. A
 * tap on delete is not handled here: it goes back to the hosting screen through its Handler. The
 * adapter never edits its own list, so any removal and refresh is left to whoever handles that
 * message.
 */
package com.sellenex.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnera.httptools.LoadNetImageView;
import com.example.testfragmentdemo.R;
import com.sellenex.pojo.BinforMyOrder;

import java.util.ArrayList;

//我的订单、我的课程adapter
public class MyOrderAdapter extends BaseAdapter {
    private ArrayList<BinforMyOrder> list;
    /**
     * The owning screen's Handler; it receives delete requests and must not be null when a delete
     * row is tapped.
     */
    private Handler handler;

    public MyOrderAdapter(ArrayList<BinforMyOrder> list, Handler handler) {
        this.list = list;
        this.handler = handler;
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

    /**
     * The position is final so the delete listener can send it as arg1. The listener is set again
     * on each bind, so a recycled row reports its current position and order id.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_mycourse, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (LoadNetImageView) view.findViewById(R.id.img);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        final BinforMyOrder bin = list.get(i);
        viewHolder.img.setImageUrl(viewGroup.getContext(), bin.getProduct_img());
        viewHolder.tv_title.setText(bin.getProduct_name());
        viewHolder.tv_price.setText("¥" + bin.getProduct_price());

        //删除：交给列表所在页面的handler，what 99，obj为订单id，arg1为行位置
        viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message.obtain takes a message from the shared pool instead of allocating a new
                // one for each tap.
                Message msg = Message.obtain();
                msg.what = 99;
                msg.obj = bin.getId();
                msg.arg1 = i;
                handler.sendMessage(msg);
            }
        });
        return view;
    }

    class ViewHolder {
        LoadNetImageView img;//图片
        TextView tv_title,//名称
                tv_price;//价格
        LinearLayout ll_delete;//删除
    }
}
