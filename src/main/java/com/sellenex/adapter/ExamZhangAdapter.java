/*
 * Lists exam chapters. Each row shows a piece title and a nested ListView of its sections, driven
 * by a new SingleAdapter built from that piece's getZhang() data and this adapter's id and mode.
 * After the inner adapter is set, SetViewHeight.setListViewHeightBasedOnChildren is called on the
 * nested list, once per bind.
 */
package com.sellenex.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.control.SetViewHeight;
import com.sellenex.pojo.BinPiece;

import java.util.List;

//考试章节adapter
public class ExamZhangAdapter extends BaseAdapter {
    private List<BinPiece> list;
    /**
     * Passed unchanged to every inner SingleAdapter.
     */
    private String id;
    private Handler handler;
    /**
     * Passed unchanged to every inner SingleAdapter.
     */
    private int mode;
    private SingleAdapter adapter;

    //构造函数
    public ExamZhangAdapter(List<BinPiece> list, String id, int mode) {
        this.list = list;
        this.id = id;
        this.mode = mode;
    }

    public void setHandler(Handler handler) {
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
        // The id is the position in list.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exam_zhang_jie_lx_item, null);
            viewHolder = new ViewHolder();
            viewHolder.lv = (ListView) view.findViewById(R.id.lv_jie);
            viewHolder.page = (TextView) view.findViewById(R.id.tv_page);
            view.setTag(viewHolder);
        }
        // Read back on every bind; for a new view this is the holder that was just tagged.
        viewHolder = (ViewHolder) view.getTag();

        BinPiece bin1 = list.get(i);
        // The piece title is shown above its nested section list.
        viewHolder.page.setText(bin1.getPiece());

        // A new SingleAdapter is built on every bind, so the field holds only the one made last.
        // id and mode pass through unchanged to each.
        adapter = new SingleAdapter(bin1.getZhang(), id, mode);
        // The sizing call below comes after setAdapter, so it runs against this row's new inner
        // adapter.
        viewHolder.lv.setAdapter(adapter);
        //嵌套的ListView需手动计算高度
        SetViewHeight.setListViewHeightBasedOnChildren(viewHolder.lv);


        return view;
    }

    class ViewHolder {
        ListView lv;
        TextView page;
        TextView name;

    }
}
