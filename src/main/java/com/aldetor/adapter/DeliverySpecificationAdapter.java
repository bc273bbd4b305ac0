/*
 * Feeds a list one row per Product, filling a single text view with that product's delivery
 * specification value. The list is held by reference, so the owner changes it and then notifies
 * the adapter. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldetor.R;
import com.aldetor.storage.Product;

import java.util.ArrayList;

/**
 * List adapter showing each delivery specification line (only its value is filled).
 */
public class DeliverySpecificationAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Product> list;

    public DeliverySpecificationAdapter(Context ctx, ArrayList<Product> dataList) {
        context = ctx;
        list = dataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it shifts whenever items are inserted, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A null convertView means no row is free for reuse. A new one is inflated and its text
        // view is cached in the tag, so later binds skip findViewById.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.delivery_specification_row, null);
            holder = new ViewHolder();
            holder.value = (TextView) vi.findViewById(R.id.value);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.value.setText(list.get(position).getDeliverySpecValue());
        return vi;
    }

    public static class ViewHolder {
        public TextView value;
    }
}
