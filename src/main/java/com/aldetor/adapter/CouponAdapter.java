/*
 * List adapter for coupon rows, each showing a title, the coupon code and a validity date. getView
 * inflates coupon_row only when no recycled view is offered, and keeps the three text views in a
 * ViewHolder stored as the tag. Every call rebinds those views from the OfferData entry at the
 * given position. Fixed English prefixes are added to the code and the date.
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
import com.aldetor.storage.OfferData;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter  implements View.OnClickListener {

    Context context;

    /**
     * Static and shared by every instance; the newest constructor call sets it.
     */
    private static LayoutInflater inflater = null;
    static double total = 0.0;
    ArrayList<OfferData> list = new ArrayList<>();

    public CouponAdapter(Context ctx, ArrayList<OfferData> dataList){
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
            vi = inflater.inflate(R.layout.coupon_row, null);
            holder = new ViewHolder();

            // The holder field is named Title with a capital letter, while the layout id is title.
            holder.Title = (TextView) vi.findViewById(R.id.title);
            holder.couponCode=(TextView)vi.findViewById(R.id.coupon_code);
            holder.valid_till = (TextView) vi.findViewById(R.id.valid_till);


            vi.setTag(holder);
        }else {
            holder = (ViewHolder) vi.getTag();
        }

        String s = "Get " + SpitechUtility.getRs(list.get(position).getAmount()) +  " " + list.get(position).getOfferType();

        holder.Title.setText(list.get(position).getTitle());
        // The "Code : " prefix is added on every bind, not stored in the data.
        holder.couponCode.setText("Code : " + list.get(position).getCouponCode());

        // getToDate is passed to getMyDate with the pattern "d-MMM-yyyy", which has no leading
        // zero on single-digit days.
        holder.valid_till.setText("Valid Till : " + SpitechUtility.getMyDate("d-MMM-yyyy",
                list.get(position).getToDate()));
        return vi;

    }
    @Override
    public void onClick(View view) {


    }

    /**
     * Field names follow the ids in coupon_row except for the capital-letter Title.
     */
    public static class ViewHolder{

        public TextView Title;
        public TextView couponCode;
        public TextView valid_till;


    }
}
