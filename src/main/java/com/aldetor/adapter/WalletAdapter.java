/*
 * Binds a list of WalletData to rows showing a remark, an entry type, an amount, the credit date
 * and an optional expiry date. getView reuses rows through the ViewHolder in the view tag. Every
 * text view is set on each bind, including blanking the expiry, so nothing carries over from a
 * recycled row.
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
import com.aldetor.storage.WalletData;

import java.util.ArrayList;

/**
 * List adapter showing each wallet entry's remark, type, amount, credit date and expiry date.
 */
public class WalletAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrayList<WalletData> list;

    public WalletAdapter(Context ctx, ArrayList<WalletData> dataList) {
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
        // Inflation and lookup of the five views happen only when no recycled row is available.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.wallet_row, null);
            holder = new ViewHolder();
            holder.remark = (TextView) vi.findViewById(R.id.remark);
            holder.type = (TextView) vi.findViewById(R.id.type);
            holder.amount = (TextView) vi.findViewById(R.id.amount);
            holder.creditDate = (TextView) vi.findViewById(R.id.credit_date);
            holder.expiryDate = (TextView) vi.findViewById(R.id.expiry_date);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        WalletData data = list.get(position);
        holder.remark.setText(data.getRemark());
        holder.type.setText(data.getType());
        // The amount is formatted by getRs; the remark and type are shown as stored.
        holder.amount.setText(SpitechUtility.getRs(data.getAmount()));
        // The credit date uses the pattern dd-MMM-yyyy and is prefixed with "Date : ".
        holder.creditDate.setText("Date : " + SpitechUtility.getMyDate("dd-MMM-yyyy", data.getCreditDate()));
        // Not every entry expires.
        if (data.getExpiryDate().trim().isEmpty())
            holder.expiryDate.setText("");
        else
            holder.expiryDate.setText("Expires : " + SpitechUtility.getMyDate("dd-MMM-yyyy", data.getExpiryDate()));
        return vi;
    }

    public static class ViewHolder {
        public TextView remark;
        public TextView type;
        public TextView amount;
        public TextView creditDate;
        public TextView expiryDate;
    }
}
