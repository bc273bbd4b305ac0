/*
 * Binds a list of RecognitionData to rows showing a serial number, the prize and the issue date
 * with its time. getView recycles rows through the ViewHolder kept in the view tag and overwrites
 * all three text views on every bind.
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
import com.aldetor.storage.RecognitionData;

import java.util.ArrayList;

/**
 * List adapter showing each issued prize's serial number, prize and issue date and time.
 */
public class RecognitionAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrayList<RecognitionData> list;

    public RecognitionAdapter(Context ctx, ArrayList<RecognitionData> dataList) {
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
        // Inflation and findViewById run only when no recycled row is available; otherwise the tag
        // supplies the cached views.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.recognition_row, null);
            holder = new ViewHolder();
            holder.sn = (TextView) vi.findViewById(R.id.sn);
            holder.prize = (TextView) vi.findViewById(R.id.prize);
            holder.date = (TextView) vi.findViewById(R.id.date);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        RecognitionData data = list.get(position);
        // The serial number and prize are shown exactly as stored, without case conversion.
        holder.sn.setText(data.getSn());
        holder.prize.setText(data.getPrize());
        // The date is reformatted with the pattern dd-MMM-yy, a two-digit day and year. The time
        // follows unchanged after a comma with no space.
        holder.date.setText(SpitechUtility.getMyDate("dd-MMM-yy", data.getDate()) + "," + data.getTime());
        return vi;
    }

    public static class ViewHolder {
        public TextView sn;
        public TextView prize;
        public TextView date;
    }
}
