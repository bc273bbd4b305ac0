/*
 * Binds ProductsGrid items to grid cells showing a name, a struck-through market price, a sale
 * price and a third price line whose meaning depends on the session role. All photos go through
 * one SpiTechImageLoader made in the constructor. Prices arrive as strings and are parsed on every
 * bind. The role is read from MySession each time, so a role change shows at the next redraw.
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
import com.aldetor.storage.ProductsGrid;

import java.util.ArrayList;

/**
 * Grid adapter for product cells, priced by role as in LatestProductAdapter.
 */
public class ProductGridAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private SpiTechImageLoader imageLoader;
    ArrayList<ProductsGrid> list;

    public ProductGridAdapter(Context ctx, ArrayList<ProductsGrid> dataList) {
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
            vi = inflater.inflate(R.layout.product_grid_row, null);
            holder = new ViewHolder();
            holder.product_name = (TextView) vi.findViewById(R.id.product_name);
            holder.market_price = (TextView) vi.findViewById(R.id.market_price);
            holder.sale_price = (TextView) vi.findViewById(R.id.sale_price);
            holder.retailer_price = (TextView) vi.findViewById(R.id.retailer_price);
            holder.product_photo = (ImageView) vi.findViewById(R.id.product_photo);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        ProductsGrid data = list.get(position);
        // The product name is case-converted by toCamelCase before display.
        holder.product_name.setText(SpitechUtility.toCamelCase(data.getProductName()));
        imageLoader.DisplayImage(data.getPhoto(), holder.product_photo);
        // Cleared before the try so that, if a price fails to parse, the recycled cell shows an
        // empty third line rather than the text from its previous position.
        holder.retailer_price.setText("");
        try {
            // Both prices must parse as doubles. A failure jumps to the empty catch and leaves the
            // remaining price fields as they were.
            double sale = Double.parseDouble(data.getSalePrice());
            double market = Double.parseDouble(data.getMarketPrice());
            holder.market_price.setText(SpitechUtility.getRs(market));
            SpitechUtility.setStrikeThrough(holder.market_price);
            holder.sale_price.setText(SpitechUtility.getRs(sale));
            // A role of "customer", in any letter case, gets a discount line: market 500 and sale
            // 400 give (500 - 400) / 500 * 100 = "20.00% Off". Any other role gets the sale price
            // minus the retailer margin, e.g. 400 - 30 = 370, formatted by getRs.
            if (MySession.getRole(context).equalsIgnoreCase("customer"))
                holder.retailer_price.setText(String.format("%.2f", (market - sale) / market * 100) + "% Off");
            else
                holder.retailer_price.setText(SpitechUtility.getRs(sale - Double.parseDouble(data.getRetailerMargin())));
        } catch (Exception ex) {
        }
        return vi;
    }

    public static class ViewHolder {
        public TextView product_name;
        public TextView market_price;
        public TextView sale_price;
        public TextView retailer_price;
        public ImageView product_photo;
    }
}
