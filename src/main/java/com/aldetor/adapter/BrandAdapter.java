/*
 * RecyclerView adapter that renders one product_brand_row card per BrandData entry, showing the
 * brand text and a thumbnail. onCreateViewHolder inflates a card, and MyViewHolder looks up its
 * two views once. onBindViewHolder then fills those views from the entry at the given position.
 * The item count is the size of the list passed to the constructor.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.R;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.storage.BrandData;

import java.util.ArrayList;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<BrandData> dataList;

    private SpiTechImageLoader imageLoader;
    public BrandAdapter(Context ctx, ArrayList<BrandData> dataList){

        this.context = ctx;
        this.dataList = dataList;
        // Unlike the list adapters here, the loader gets the given context itself, not the
        // application context.
        imageLoader = new SpiTechImageLoader(ctx);


    }


    @Override
    public BrandAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params but leaves
        // attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_brand_row, parent, false);

        return new BrandAdapter.MyViewHolder(itemView);

    }
    @Override
    public void onBindViewHolder(BrandAdapter.MyViewHolder holder, int position) {
        BrandData  data = dataList.get(position);


        holder.brand.setText(data.getBrand());
        imageLoader.DisplayImage(data.getThumbnail(), holder.thumbnail);

    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView brand;
        public ImageView thumbnail;


        public MyViewHolder(View view) {
            super(view);
            brand = (TextView) view.findViewById(R.id.brand);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }

}
