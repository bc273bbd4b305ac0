/*
 * Binds a list of PrizeData to rows with the prize title and a line giving the span of days it
 * runs. Recycled rows come back with their ViewHolder from the view tag, and both text views are
 * overwritten on every bind. Each end of the span is formatted separately through
 * SpitechUtility.getMyDate.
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
import com.aldetor.storage.PrizeData;

import java.util.ArrayList;

/**
 * List adapter showing each prize's title and the days it runs.
 */
public class PrizeAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrayList<PrizeData> list;

    public PrizeAdapter(Context ctx, ArrayList<PrizeData> dataList) {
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
        // A new row is inflated and its views are cached only when no recycled view is available.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.prize_row, null);
            holder = new ViewHolder();
            holder.title = (TextView) vi.findViewById(R.id.title);
            holder.valid = (TextView) vi.findViewById(R.id.valid);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        PrizeData data = list.get(position);
        holder.title.setText(data.getTitle());
        // Both dates use the pattern d-MMM-yyyy, so a single-digit day has no leading zero. They
        // are joined as "From <start> To <end>".
        holder.valid.setText("From " + SpitechUtility.getMyDate("d-MMM-yyyy", data.getFromDate())
                + " To " + SpitechUtility.getMyDate("d-MMM-yyyy", data.getToDate()));
        return vi;
    }

    public static class ViewHolder {
        public TextView title;
        public TextView valid;
    }
}
