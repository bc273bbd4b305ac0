/*
 * Binds a list of RetailerData to rows showing a photo, company, full name, mobile number and
 * city. Text fields other than the mobile pass through toCamelCase. The photo is loaded by one
 * SpiTechImageLoader created with the application context. Rows are recycled through the
 * ViewHolder in each view's tag, and every field is rewritten per bind.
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
import com.aldetor.storage.RetailerData;

import java.util.ArrayList;

/**
 * List adapter showing each retailer's photo, company, name, mobile and city.
 */
public class RetailerAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private SpiTechImageLoader spiTechImageLoader;
    ArrayList<RetailerData> list;

    public RetailerAdapter(Context ctx, ArrayList<RetailerData> dataList) {
        context = ctx;
        list = dataList;
        // The loader is given the application context rather than the context passed in.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Only a missing convertView leads to inflation and a fresh lookup of the five views.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.retailer_row, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) vi.findViewById(R.id.photo);
            holder.company = (TextView) vi.findViewById(R.id.company);
            holder.name = (TextView) vi.findViewById(R.id.name);
            holder.mobile = (TextView) vi.findViewById(R.id.mobile);
            holder.city = (TextView) vi.findViewById(R.id.city);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        RetailerData data = list.get(position);
        holder.company.setText(SpitechUtility.toCamelCase(data.getCompany()));
        // First and last name are joined with one space before conversion, so the whole name goes
        // through toCamelCase together.
        holder.name.setText(SpitechUtility.toCamelCase(data.getFirstName() + " " + data.getLastName()));
        // The mobile number is shown as stored, without case conversion.
        holder.mobile.setText(data.getMobile());
        holder.city.setText(SpitechUtility.toCamelCase(data.getCity()));
        // The image load is started on every bind, so a recycled row's image view is pointed at
        // this retailer's photo.
        spiTechImageLoader.DisplayImage(data.getPhoto(), holder.photo);
        return vi;
    }

    public static class ViewHolder {
        public ImageView photo;
        public TextView company;
        public TextView name;
        public TextView mobile;
        public TextView city;
    }
}
