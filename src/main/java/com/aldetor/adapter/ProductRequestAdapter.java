/*
 * Binds a list of ProductRequestData to rows showing a numbered product name, the request
 * description, its date and a Pending or Processed status. getView reuses rows through the
 * ViewHolder in the view tag and sets all four text views on each bind, so nothing carries over
 * from a recycled position.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldetor.R;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.ProductRequestData;

import java.util.ArrayList;

/**
 * List adapter showing each product request's number, product, description, date and status.
 */
public class ProductRequestAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrayList<ProductRequestData> list;

    public ProductRequestAdapter(Context ctx, ArrayList<ProductRequestData> dataList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Inflation and view lookup happen only when there is no recycled row to reuse.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.product_request_row, null);
            holder = new ViewHolder();
            holder.product_name = (TextView) vi.findViewById(R.id.product_name);
            holder.description = (TextView) vi.findViewById(R.id.description);
            holder.date = (TextView) vi.findViewById(R.id.date);
            holder.status = (TextView) vi.findViewById(R.id.status);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        ProductRequestData data = list.get(position);
        // The serial number and the name are joined as "<sn>. <Name>", with only the name passed
        // through toCamelCase.
        holder.product_name.setText(data.getSN() + ". " + SpitechUtility.toCamelCase(data.getProductName()));
        holder.description.setText(data.getDescription());
        // The date is shown with the pattern dd-MMM-yyyy, a two-digit day and four-digit year.
        holder.date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", data.getDate()));
        // ProductRequestManage sends new requests with status "0".
        holder.status.setText(data.getStatus().trim().equals("0") ? "Pending" : "Processed");
        return vi;
    }

    public static class ViewHolder {
        public TextView product_name;
        public TextView description;
        public TextView date;
        public TextView status;
    }
}
