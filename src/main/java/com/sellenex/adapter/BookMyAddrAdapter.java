/*
 * Lists saved addresses, each row showing name, address and phone, and marks one row as chosen
 * when its cho value is "1". Tapping a row's edit icon opens BookNewAddr with that item and its
 * id. Tapping the unchosen marker makes that row the only chosen one, redraws the list and stores
 * the row's fields through Futil.saveValue2 under keys that start with "addr". The adapter and its
 * listeners work on the caller's list itself, so cho changes made here are visible to whoever owns
 * that list.
 */
package com.sellenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.sellenex.activity.BookNewAddr;
import com.sellenex.control.Futil;
import com.sellenex.pojo.BinMyAddr;

import java.util.ArrayList;

public class BookMyAddrAdapter extends BaseAdapter {
    /**
     * Kept by reference, so getCount and getView always read the caller's current contents; the
     * caller must call notifyDataSetChanged after changing the list.
     */
    private ArrayList<BinMyAddr> list;

    public BookMyAddrAdapter(ArrayList<BinMyAddr> list) {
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
        // The id is just the position, so it changes when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up once per newly inflated row and cached in a ViewHolder tag; a
        // recycled row reads the holder back instead of calling findViewById again.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.book_my_addr_item, null);
            viewHolder.img_change = (ImageView) view.findViewById(R.id.img_change);
            viewHolder.img_change1 = (ImageView) view.findViewById(R.id.img_change1);
            viewHolder.img_input = (ImageView) view.findViewById(R.id.img_input);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.addr = (TextView) view.findViewById(R.id.addr);
            viewHolder.phone = (TextView) view.findViewById(R.id.phone);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(list.get(i).getName());
        viewHolder.addr.setText(list.get(i).getAddr());
        viewHolder.phone.setText(list.get(i).getPhone());

        // A new listener is set on every bind, so a recycled row always opens the item at its
        // current position i, not the one it showed before.
        viewHolder.img_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor with id 1 and the item itself.
                viewGroup.getContext()
                        .startActivity(new Intent(viewGroup.getContext(), BookNewAddr.class).putExtra("id", 1)
                                .putExtra("item", list.get(i))
                                .putExtra("addr_", list.get(i).getId()));

            }
        });
        // getCho must not be null. Exactly one of the two markers is visible per row, and only
        // img_change gets a click listener, so only unchosen rows can be tapped to select.
        if (list.get(i).getCho().equals("1")) {
            viewHolder.img_change1.setVisibility(View.VISIBLE);
            viewHolder.img_change.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.img_change1.setVisibility(View.INVISIBLE);
            viewHolder.img_change.setVisibility(View.VISIBLE);
        }
        viewHolder.img_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every cho before setting this one leaves at most one chosen row: with
                // row 1 chosen, tapping row 2 leaves "0", "0", "1".
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).setCho("0");
                }
                list.get(i).setCho("1");
                // Redraws all rows so the markers swap before the values are stored.
                notifyDataSetChanged();
                Futil.saveValue2(viewGroup.getContext(), "addr_name", list.get(i).getName(), Context.MODE_WORLD_WRITEABLE);
                // The "addr_" key holds the id, the same key name the edit intent uses for its id
                // extra.
                Futil.saveValue2(viewGroup.getContext(), "addr_", list.get(i).getId(), Context.MODE_WORLD_WRITEABLE);
                Futil.saveValue2(viewGroup.getContext(), "addr_addr", list.get(i).getAddr(), Context.MODE_WORLD_WRITEABLE);
                Futil.saveValue2(viewGroup.getContext(), "addr_phone", list.get(i).getPhone(), Context.MODE_WORLD_WRITEABLE);
                Futil.saveValue2(viewGroup.getContext(), "addr_post", list.get(i).getPostcode(), Context.MODE_WORLD_WRITEABLE);
                Futil.saveValue2(viewGroup.getContext(), "addr_qq", list.get(i).getQq(), Context.MODE_WORLD_WRITEABLE);
                Futil.saveValue2(viewGroup.getContext(), "addr_mail", list.get(i).getMail(), Context.MODE_WORLD_WRITEABLE);

            }
        });

        return view;
    }

    class ViewHolder {
        private TextView name, addr, phone;
        private ImageView img_change, img_input, img_change1;
    }
}
