/*
 * RecyclerView adapter for product cards. Each card shows a shortened name, a struck-through
 * market price, the sale price, a third figure that depends on the session role, and an optional
 * badge. The role is read from MySession on every bind. It decides whether the third figure is a
 * percent off or a retailer price, and whether a cashback offer applies. onBindViewHolder parses
 * prices from strings inside a try, with a catch that blanks the price fields.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.R;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.Product;

import java.util.ArrayList;

public class LatestProductAdapter extends RecyclerView.Adapter<LatestProductAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Product> dataList;

    private SpiTechImageLoader imageLoader;
    public LatestProductAdapter(Context ctx, ArrayList<Product> dataList){

        this.context = ctx;
        this.dataList = dataList;
        imageLoader = new SpiTechImageLoader(ctx);


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_product_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Product  data = dataList.get(position);

        // toString is called on the name, so a null product name throws before the try and is not
        // caught.
        String product = data.getProductName().toString();
        product = SpitechUtility.toCamelCase(product);

        // Names over 25 characters are cut to their first 22 plus "....", so a 30-character name
        // becomes 26 characters; names of 25 or fewer are left whole.
        if(product.length() > 25)
            product = product.substring(0,22) + "....";

        // Any exception while binding is caught and stops the rest of this row's bind without
        // propagating; the card then shows no prices or badge, but its own photo.
        try {
            holder.product_name.setText(product );
            // A null price string makes parseDouble throw NullPointerException, and text that is
            // not a number makes it throw NumberFormatException; the catch below handles both.
            holder.market_price.setText(SpitechUtility.getRs(Double.parseDouble(data.getMarketPrice())));
            SpitechUtility.setStrikeThrough(holder.market_price);

            holder.sale_price.setText(SpitechUtility.getRs(Double.parseDouble(data.getSalePrice())));

            Double margin  = Double.parseDouble(data.getRetailerMargin());// Sale Price - Retailer Margin = Retailer Price
            // With a sale price of 450 and a margin of 50, rp is 400.
            Double rp = Double.parseDouble(data.getSalePrice()) - margin;
            Double discount = Double.parseDouble(data.getMarketPrice()) - Double.parseDouble(data.getSalePrice());
            Double market_price = Double.parseDouble(data.getMarketPrice());
            // With a market price of 500 and a sale price of 450, the discount is 50 and the
            // percent is 10.0, shown as "10.00% Off". Double division by a zero market price
            // throws nothing and yields Infinity or NaN.
            Double percent = discount / market_price * 100;


            // Only the "customer" role, with case ignored, sees the percent off; every other role
            // sees the retailer price.
            if(MySession.getRole(context).equalsIgnoreCase("customer"))
                holder.retailer_price.setText(String.format("%.2f",percent)+ "% Off");
            else
                holder.retailer_price.setText(SpitechUtility.getRs(rp.doubleValue()));


            // The badge shows an offer when offerFor matches the current role or is "Both", with
            // case ignored in both checks.
            if (data.getOfferFor().equalsIgnoreCase(MySession.getRole(context)) ||
                    data.getOfferFor().equalsIgnoreCase("Both")) {
                holder.offer.setVisibility(View.VISIBLE);

                String str_offer = data.getAmount().toString();

                // An amount of 5 with type "%" gives "5% Cashback"; any other type gives "5
                // Cashback".
                if (data.getType().equalsIgnoreCase("%"))
                    str_offer = str_offer + "%";

                str_offer = str_offer + " Cashback";
                holder.offer.setText(str_offer);

            }
            else{
                // Out of stock is shown only when no offer matched, so an offer badge wins over
                // the stock message.
                if(data.getOutOfStock() == 1){
                    holder.offer.setVisibility(View.VISIBLE);
                    holder.offer.setText("Out of Stock");
                }else
                holder.offer.setVisibility(View.GONE);
            }

            // Last step in the try, so an exception in any step above skips it.
            imageLoader.DisplayImage(data.getPhoto(), holder.product_photo);
        }
        catch(Exception ex){
            // A recycled card would otherwise keep the previous product's prices, badge and photo.
            Log.d("LatestProductAdapter", ex.toString());
            holder.market_price.setText("");
            holder.sale_price.setText("");
            holder.retailer_price.setText("");
            holder.offer.setVisibility(View.GONE);
            imageLoader.DisplayImage(data.getPhoto(), holder.product_photo);
        }

    }

    /**
     * Looks up the six card views once, when the card is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView product_name;
        public TextView market_price;
        public TextView sale_price;
        public TextView retailer_price;
        public TextView offer;
        public ImageView product_photo;

        public MyViewHolder(View vi) {
            super(vi);
            product_name = (TextView) vi.findViewById(R.id.product_name);
            market_price = (TextView)vi.findViewById(R.id.market_price);
            sale_price = (TextView) vi.findViewById(R.id.sale_price);
            retailer_price = (TextView) vi.findViewById(R.id.retailer_price);
            offer = (TextView)vi.findViewById(R.id.offer);
            product_photo = (ImageView) vi.findViewById(R.id.product_photo);
        }
    }
}
