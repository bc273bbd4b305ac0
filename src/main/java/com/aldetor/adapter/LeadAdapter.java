/*
 * Binds a list of LeadData to rows showing the lead id, a combined date-and-time line and an Open
 * or Locked status. getView reuses recycled rows through the ViewHolder in the view tag. It
 * rewrites all three fields on every bind, so no text from a row's earlier position remains. The
 * list is shared by reference with its owner.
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
import com.aldetor.storage.LeadData;

import java.util.ArrayList;

/**
 * List adapter showing each lead's id, date and time, and whether it is open or locked.
 */
public class LeadAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    ArrayList<LeadData> list;

    public LeadAdapter(Context ctx, ArrayList<LeadData> dataList) {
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
        // A row is inflated and its three text views are looked up only when no recycled view is
        // offered; otherwise the cached holder is reused.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.lead_row, null);
            holder = new ViewHolder();
            holder.leadId = (TextView) vi.findViewById(R.id.lead_id);
            holder.date = (TextView) vi.findViewById(R.id.date);
            holder.status = (TextView) vi.findViewById(R.id.status);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        LeadData data = list.get(position);
        holder.leadId.setText(String.valueOf(data.getLeadId()));
        // The date is reformatted with the pattern dd-MMM-yy, a two-digit day and year. The time
        // is appended unchanged after a comma with no space.
        holder.date.setText(SpitechUtility.getMyDate("dd-MMM-yy", data.getDate()) + "," + data.getTime());
        // LeadManage lets only a lead with status 0 be edited; any other status is locked.
        holder.status.setText(data.getStatus().trim().equals("0") ? "Open" : "Locked");
        return vi;
    }

    public static class ViewHolder {
        public TextView leadId;
        public TextView date;
        public TextView status;
    }
}
