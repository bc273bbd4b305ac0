/*
 * Feeds a list one row per Product, showing that product's specification field name beside its
 * value. The list is held by reference and rows are recycled through a ViewHolder in the view tag,
 * so both text views are rewritten on every bind.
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
 * List adapter showing each product specification as a field and its value.
 */
public class ProductSpecificationAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrayList<Product> list;

    public ProductSpecificationAdapter(Context ctx, ArrayList<Product> dataList) {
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
        // The id is just the position, so it is not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A row is inflated and its two views cached only when no recycled view is passed in.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.product_specification_row, null);
            holder = new ViewHolder();
            holder.field = (TextView) vi.findViewById(R.id.field);
            holder.value = (TextView) vi.findViewById(R.id.value);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The field and value come from the same Product, read twice from the list by position.
        holder.field.setText(list.get(position).getProductSpecField());
        holder.value.setText(list.get(position).getProductSpecValue());
        return vi;
    }

    public static class ViewHolder {
        public TextView field;
        public TextView value;
    }
}
