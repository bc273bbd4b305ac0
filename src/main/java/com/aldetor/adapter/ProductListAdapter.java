/*
 * Binds Product items to list rows with a name, a struck-through market price, a sale price, a
 * role-dependent price line and an optional badge. Prices are parsed from strings on each bind.
 * The role comes from MySession at that moment and decides both the price line and which cashback
 * offers show. A shared SpiTechImageLoader fills the photo last.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.R;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.Product;

import java.util.ArrayList;

/**
 * List adapter for product rows, with the same role rules as LatestProductAdapter: customers see
 * the "% Off", other roles the retailer price (sale price - retailer margin); the badge shows a
 * cashback offer for the role, else "Out of Stock".
 */
public class ProductListAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private SpiTechImageLoader imageLoader;
    ArrayList<Product> list;

    public ProductListAdapter(Context ctx, ArrayList<Product> dataList) {
        context = ctx;
        list = dataList;
        imageLoader = new SpiTechImageLoader(ctx);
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
        if (convertView == null) {
            // A row is inflated and its six views cached in the tag only when no recycled view is
            // offered.
            vi = inflater.inflate(R.layout.product_list_row, null);
            holder = new ViewHolder();
            holder.product_name = (TextView) vi.findViewById(R.id.product_name);
            holder.market_price = (TextView) vi.findViewById(R.id.market_price);
            holder.sale_price = (TextView) vi.findViewById(R.id.sale_price);
            holder.retailer_price = (TextView) vi.findViewById(R.id.retailer_price);
            holder.offer = (TextView) vi.findViewById(R.id.offer);
            holder.product_photo = (ImageView) vi.findViewById(R.id.product_photo);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Product data = list.get(position);
        // All binding sits in one try. If any price fails to parse, the bind stops there, so the
        // later fields, the badge and the photo keep what the recycled row last showed.
        try {
            holder.product_name.setText(SpitechUtility.toCamelCase(data.getProductName()));
            holder.market_price.setText(SpitechUtility.getRs(Double.parseDouble(data.getMarketPrice())));
            SpitechUtility.setStrikeThrough(holder.market_price);
            holder.sale_price.setText(SpitechUtility.getRs(Double.parseDouble(data.getSalePrice())));

            // The sale and market strings are parsed again here, after being parsed for display
            // above, and the retailer margin is parsed too.
            double sale = Double.parseDouble(data.getSalePrice());
            double market = Double.parseDouble(data.getMarketPrice());
            // rp is the sale price less the retailer margin, e.g. 400 - 30 = 370. percent is the
            // market-to-sale discount, e.g. market 500 and sale 400 give 20.0.
            double rp = sale - Double.parseDouble(data.getRetailerMargin());
            double percent = (market - sale) / market * 100;
            // The role check ignores case. Customers see percent with two decimals, e.g. "20.00%
            // Off"; any other role sees rp through getRs.
            if (MySession.getRole(context).equalsIgnoreCase("customer"))
                holder.retailer_price.setText(String.format("%.2f", percent) + "% Off");
            else
                holder.retailer_price.setText(SpitechUtility.getRs(rp));

            // A cashback offer aimed at the current role or at "Both" takes precedence over the
            // out-of-stock notice. Both comparisons ignore case.
            if (data.getOfferFor().equalsIgnoreCase(MySession.getRole(context)) ||
                    data.getOfferFor().equalsIgnoreCase("Both")) {
                holder.offer.setVisibility(View.VISIBLE);
                String str_offer = data.getAmount();
                // Only a type of "%" adds the percent sign: amount 10 with type "%" reads "10%
                // Cashback", any other type reads "10 Cashback".
                if (data.getType().equalsIgnoreCase("%"))
                    str_offer = str_offer + "%";
                holder.offer.setText(str_offer + " Cashback");
            } else if (data.getOutOfStock() == 1) {
                holder.offer.setVisibility(View.VISIBLE);
                holder.offer.setText("Out of Stock");
            } else {
                // Hidden explicitly so a recycled row does not keep its previous product's badge.
                holder.offer.setVisibility(View.GONE);
            }

            imageLoader.DisplayImage(data.getPhoto(), holder.product_photo);
        } catch (Exception ex) {
        }
        return vi;
    }

    public static class ViewHolder {
        public TextView product_name;
        public TextView market_price;
        public TextView sale_price;
        public TextView retailer_price;
        public TextView offer;
        public ImageView product_photo;
    }
}
