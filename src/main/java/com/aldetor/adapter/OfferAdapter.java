/*
 * List adapter for offer rows, each showing an offer title and a "Valid Till" date. getView reuses
 * a recycled view when one is offered, keeping its two text views in a ViewHolder stored as the
 * tag. It rebinds both views from the OfferData entry at the requested position on every call.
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

public class OfferAdapter extends BaseAdapter  implements View.OnClickListener {

    Context context;

    /**
     * Static, so each new instance replaces the inflater for all instances.
     */
    private static LayoutInflater inflater = null;
    static double total = 0.0;
    ArrayList<OfferData> list = new ArrayList<>();

    public OfferAdapter(Context ctx, ArrayList<OfferData> dataList){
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
            // A null parent means the layout_* attributes on offer_row's root element are not
            // applied.
            vi = inflater.inflate(R.layout.offer_row, null);
            holder = new ViewHolder();

            holder.offerTitle = (TextView) vi.findViewById(R.id.offer_title);

            holder.valid_till = (TextView) vi.findViewById(R.id.valid_till);
            vi.setTag(holder);
        }else {
            holder = (ViewHolder) vi.getTag();
        }
        holder.offerTitle.setText(list.get(position).getTitle());

        // The date is formatted by getMyDate with the pattern "d-MMM-yyyy" and follows a fixed
        // "Valid Till : " prefix.
        holder.valid_till.setText("Valid Till : " + SpitechUtility.getMyDate("d-MMM-yyyy",
                list.get(position).getToDate()));

        return vi;

    }
    @Override
    public void onClick(View view) {


    }

    /**
     * Holds the title and date views found once per inflated offer row.
     */
    public static class ViewHolder{

        public TextView offerTitle;
        public TextView valid_till;


    }

}
