/*
 * Supplies a list widget with one row per AppWorldData entry, each row showing an app name and a
 * thumbnail. The adapter keeps the list object that the caller passes in, not a copy, so getCount
 * and getView always read its current contents. getView inflates app_world_row only when no
 * recycled view is offered, and caches the two child views in a ViewHolder kept as the view's tag.
 * On every call it rebinds both views for the requested position.
 */
package com.aldetor.adapter;

import android.app.Activity;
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
import com.aldetor.storage.AppWorldData;

import java.util.ArrayList;

public class AppWorldAdapter extends BaseAdapter implements View.OnClickListener {

    public SpiTechImageLoader spiTechImageLoader;
    Context context;

    /**
     * Static, so each new instance overwrites the inflater that every instance of this class uses.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;
    ArrayList<AppWorldData> list = new ArrayList<>();

    public AppWorldAdapter(Context ctx, ArrayList<AppWorldData> dataList){
        context = ctx;
        list = dataList;
        // The loader is built on the application context, not on the context passed in.
        spiTechImageLoader =new SpiTechImageLoader(ctx.getApplicationContext());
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
        // The position serves as the id, so a row's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View vi=convertView;
        AppWorldAdapter.ViewHolder holder ;
        if(convertView==null) {
            // With a null parent, the layout_* attributes on the row's root element are not
            // applied.
            vi = inflater.inflate(R.layout.app_world_row, null);
            holder = new AppWorldAdapter.ViewHolder();

            holder.appName = (TextView) vi.findViewById(R.id.appName);
            holder.thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);

            vi.setTag(holder);
        }else {
            holder = (AppWorldAdapter.ViewHolder) vi.getTag();
        }

        // toString is called on the name, so a null app name throws here.
        holder.appName.setText( SpitechUtility.toCamelCase(list.get(position).getAppName().toString()));
        spiTechImageLoader.DisplayImage(list.get(position).getThumbnail(), holder.thumbnail);


        return vi;

    }
    @Override
    public void onClick(View view) {


    }
    /**
     * Cached once per inflated row so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder{

        public TextView appName;
        public ImageView thumbnail;

    }
}
