/*
 * List adapter for order history rows, each showing an order id, the order date and time, and a
 * status label. getView reuses a recycled view when one is offered, keeping its three text views
 * in a ViewHolder stored as the tag. It rebinds them from the OrderData entry on every call. The
 * status value is turned into a String and passed to AppStatus.orderStatus, and whatever text that
 * returns is displayed.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldetor.R;
import com.aldetor.spitech.AppStatus;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.OrderData;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter  implements View.OnClickListener {

    Context context;

    /**
     * Static and shared by all instances; each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    static int qty = 1;
    static double total = 0.0;
    ArrayList<OrderData> list = new ArrayList<>();

    public OrderAdapter(Context ctx, ArrayList<OrderData> dataList){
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
            // A null parent means the layout_* attributes on the row's root element are not
            // applied.
            vi = inflater.inflate(R.layout.orders_row, null);
            holder = new ViewHolder();

            holder.orderId = (TextView) vi.findViewById(R.id.order_id);
            holder.orderDate=(TextView)vi.findViewById(R.id.order_date);
            holder.status = (TextView) vi.findViewById(R.id.status);


            vi.setTag(holder);
        }else {
            holder = (ViewHolder) vi.getTag();
        }

        // String.valueOf gives setText a String, so the int overload that reads a string resource
        // is never used.
        holder.orderId.setText(String.valueOf(list.get(position).getOrderId()));
        // The date is formatted by getMyDate with the pattern "dd-MMM-yy", then joined to the raw
        // time by a comma with no space.
        String str_date = SpitechUtility.getMyDate("dd-MMM-yy",list.get(position).getOrderDate()) + "," + list.get(position).getOrderTime();
        holder.orderDate.setText(str_date);

        // The status is converted to a String before the lookup, whatever type getStatus returns.
        String status = AppStatus.orderStatus(String.valueOf(list.get(position).getStatus()));
        holder.status.setText(status);
        return vi;

    }
    @Override
    public void onClick(View view) {


    }

    /**
     * Holds the three text views found once per inflated order row.
     */
    public static class ViewHolder{

        public TextView orderId;
        public TextView orderDate;
        public TextView status;


    }
}
