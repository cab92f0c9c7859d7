/*
 * Shows related items, each with a cover image, name, author line, type-and-price line and a buy
 * button. The button opens BuyCourse2Activity with title, price, id and a type code: "3" when the
 * item type is "PPT", and "4" for any other type. One Intent field is shared by all rows and
 * clicks, and each click overwrites the same four extras before starting the activity.
 */
package com.sellenex.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.BuyCourse2Activity;
import com.sellenex.pojo.BinForSameZY;
import com.alnera.httptools.LoadNetImageView;

import java.util.ArrayList;

public class BookSameZiYuanAdapter extends BaseAdapter {
    private ArrayList<BinForSameZY> list;
    /**
     * Created once per adapter; every click sets the same four keys, so values left from an
     * earlier row are always replaced.
     */
    private Intent intent = new Intent();

    public BookSameZiYuanAdapter(ArrayList<BinForSameZY> list) {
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
    public View getView(int i, View view, final ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_same_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_author = (TextView) view.findViewById(R.id.tv_author);
            viewHolder.tv_oprice = (TextView) view.findViewById(R.id.tv_oprice);
            viewHolder.tv_buy_now = (TextView) view.findViewById(R.id.tv_buy_now);
            viewHolder.iv_img = (LoadNetImageView) view.findViewById(R.id.iv_img);
            view.setTag(viewHolder);
        }
        // Read back on every bind; for a freshly inflated view this is the holder that was just
        // tagged.
        viewHolder = (ViewHolder) view.getTag();

        // Final so the click listener captures this position's item; the listener is replaced on
        // each bind, so a recycled row buys the item it now shows.
        final BinForSameZY bin = list.get(i);
        viewHolder.tv_name.setText(bin.getName());
        viewHolder.tv_author.setText("作者：" + bin.getAuthor());
        // Type "PPT" with price "12" shows "PPT：¥12".
        viewHolder.tv_oprice.setText(bin.getType() + "：¥" + bin.getPrice());
        viewHolder.iv_img.setImageUrl(viewGroup.getContext(), bin.getImg());

        viewHolder.tv_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //买PPT
                if (bin.getType().equals("PPT")) {
                    // The type test is case-sensitive and needs a non-null type, so "ppt" takes
                    // the book branch with type "4".
                    intent.putExtra("title", "购买PPT");
                    intent.putExtra("price", bin.getPrice());
                    intent.putExtra("id", bin.getId());
                    intent.putExtra("type", "3");
                    intent.setClass(viewGroup.getContext(), BuyCourse2Activity.class);
                    viewGroup.getContext().startActivity(intent);
                } else {
                    //书
                    intent.putExtra("title", "购买纸质书");
                    intent.putExtra("price", bin.getPrice());
                    intent.putExtra("id", bin.getId());
                    // The two branches differ only in title and type code; price, id and target
                    // activity are set the same way.
                    intent.putExtra("type", "4");
                    intent.setClass(viewGroup.getContext(), BuyCourse2Activity.class);
                    viewGroup.getContext().startActivity(intent);

                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_name,//书名
                tv_author,//作者
                tv_oprice,//类型和价格
                tv_buy_now;//购买按钮
        LoadNetImageView iv_img;//图书封面
    }
}
