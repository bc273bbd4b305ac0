/*
 * List adapter for commission rows, each showing an order id, a date followed by a time, and an
 * amount. getView reuses a recycled view when one is offered, caching its three text views in a
 * ViewHolder kept as the tag. It then rebinds them on every call. The amount cell is highlighted
 * or reset according to the entry's isTaken flag.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldetor.R;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.CommissionData;

import java.util.ArrayList;

public class CommissionAdapter extends BaseAdapter  implements View.OnClickListener {

    Context context;

    /**
     * Static, so constructing any instance replaces the inflater for all instances.
     */
    private static LayoutInflater inflater = null;
    static int qty = 1;
    static double total = 0.0;
    ArrayList<CommissionData> list = new ArrayList<>();

    public CommissionAdapter(Context ctx, ArrayList<CommissionData> dataList){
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
    public View getView(final int position, View convertView, ViewGroup parent) {


        View vi=convertView;
        ViewHolder holder ;
        if(convertView==null) {
            vi = inflater.inflate(R.layout.commission_row, null);
            holder = new ViewHolder();

            holder.orderId = (TextView) vi.findViewById(R.id.order_id);
            holder.date=(TextView)vi.findViewById(R.id.date);
            holder.amount = (TextView) vi.findViewById(R.id.amount);


            vi.setTag(holder);
        }else {
            holder = (ViewHolder) vi.getTag();
        }

        // String.valueOf gives setText a String, so the int overload that looks up a string
        // resource is never used.
        holder.orderId.setText(String.valueOf(list.get(position).getOrderId()));
        // The date is formatted by getMyDate with the pattern "dd-MMM-yy", then joined to the raw
        // time string by a comma with no space.
        String str_date = SpitechUtility.getMyDate("dd-MMM-yy",list.get(position).getDate()) + "," + list.get(position).getTime();
        holder.date.setText(str_date);
        // The amount string is parsed as a double before formatting, so text that is not a number
        // throws NumberFormatException from getView.
        holder.amount.setText(SpitechUtility.getRs(Double.parseDouble(list.get(position).getAmount())));
        // Only rows whose isTaken is "1" (trimmed, case ignored) get the dark background and white
        // text. Other rows get the layout's colors back, as a recycled row may have had them.
        if(list.get(position).getIsTaken().trim().equalsIgnoreCase("1"))
        {
            // Dark green background with white text, both parsed from hex strings on every bind.
            holder.amount.setBackgroundColor(Color.parseColor("#042d1a"));
            holder.amount.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else
        {
            holder.amount.setBackgroundColor(Color.TRANSPARENT);
            // Resets the text color to the textDark color resource.
            holder.amount.setTextColor(context.getResources().getColor(R.color.textDark));
        }


        return vi;

    }
    @Override
    public void onClick(View view) {


    }

    /**
     * Holds the three text views looked up once per inflated commission row.
     */
    public static class ViewHolder{

        public TextView amount;
        public TextView date;
        public TextView orderId;


    }
}
