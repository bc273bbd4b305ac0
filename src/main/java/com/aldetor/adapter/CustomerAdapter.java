/*
 * Adapts a caller-owned list of CustomerData to rows of the customer_row layout, showing photo,
 * name, mobile and city. Rows are recycled, and a ViewHolder kept in each row's tag caches the
 * view lookups. Every bind rewrites all four fields, so a recycled row never keeps a previous
 * customer's data.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.R;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.CustomerData;

import java.util.ArrayList;

/**
 * List adapter showing each customer's photo, name, mobile and city.
 */
public class CustomerAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private SpiTechImageLoader spiTechImageLoader;
    /**
     * The caller's list itself is kept; after changing it the caller must call
     * notifyDataSetChanged so getCount and getView see the change.
     */
    ArrayList<CustomerData> list;

    public CustomerAdapter(Context ctx, ArrayList<CustomerData> dataList) {
        context = ctx;
        list = dataList;
        // The image loader is built from the application context rather than ctx.
        spiTechImageLoader = new SpiTechImageLoader(ctx.getApplicationContext());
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
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            // With a null parent, layout params on the root of customer_row are not applied.
            vi = inflater.inflate(R.layout.customer_row, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) vi.findViewById(R.id.photo);
            holder.name = (TextView) vi.findViewById(R.id.name);
            holder.mobile = (TextView) vi.findViewById(R.id.mobile);
            holder.city = (TextView) vi.findViewById(R.id.city);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        CustomerData data = list.get(position);
        // First and last name are joined with a space before case conversion; a null part becomes
        // the text "null" through string concatenation.
        holder.name.setText(SpitechUtility.toCamelCase(data.getFirstName() + " " + data.getLastName()));
        holder.mobile.setText(data.getMobile());
        holder.city.setText(SpitechUtility.toCamelCase(data.getCity()));
        // The image is requested on every bind, so a recycled row is given the current customer's
        // photo.
        spiTechImageLoader.DisplayImage(data.getPhoto(), holder.photo);
        return vi;
    }

    public static class ViewHolder {
        public ImageView photo;
        public TextView name;
        public TextView mobile;
        public TextView city;
    }
}
