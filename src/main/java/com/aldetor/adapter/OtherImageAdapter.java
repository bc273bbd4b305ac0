/*
 * RecyclerView adapter that shows each OtherImage as a thumbnail. One SpiTechImageLoader, created
 * with the adapter, serves every row. onCreateViewHolder inflates a row and looks up its ImageView
 * once. onBindViewHolder then only starts loading that position's photo into it.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldetor.R;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.storage.OtherImage;

import java.util.ArrayList;

/**
 * RecyclerView adapter showing a product's other images as thumbnails.
 */
public class OtherImageAdapter extends RecyclerView.Adapter<OtherImageAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<OtherImage> dataList;
    private SpiTechImageLoader imageLoader;

    public OtherImageAdapter(Context ctx, ArrayList<OtherImage> dataList) {
        this.context = ctx;
        this.dataList = dataList;
        imageLoader = new SpiTechImageLoader(ctx);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it, since RecyclerView adds rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_image_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every bind starts a new load into the holder's image view, so a recycled holder is
        // pointed at this position's photo.
        imageLoader.DisplayImage(dataList.get(position).getPhoto(), holder.image);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the row's image view, found once when the holder is created and reused on every later
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}
