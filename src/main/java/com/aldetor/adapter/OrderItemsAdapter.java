/*
 * List adapter for the line items of one order, each row showing the product name, a
 * price-times-quantity text, the line total and a photo. getView reuses a recycled view when one
 * is offered, keeping its views in a ViewHolder stored as the tag. On every call it rebinds those
 * views, parsing the price and quantity strings as doubles to compute the line total. Photos are
 * handed to an image loader built on the application context.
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
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.Product;

import java.util.ArrayList;

public class OrderItemsAdapter extends BaseAdapter  implements View.OnClickListener {

    static double total = 0.0;
    public SpiTechImageLoader spiTechImageLoader;
    Context context;

    /**
     * Static, so each new instance replaces the inflater for all instances.
     */
    private static LayoutInflater inflater = null;
    ArrayList<Product> list = new ArrayList<>();

    public OrderItemsAdapter(Context ctx, ArrayList<Product> dataList){
        context = ctx;
        list = dataList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View vi=convertView;
        ViewHolder holder ;
        if(convertView==null) {
            vi = inflater.inflate(R.layout.order_item_row, null);
            holder = new ViewHolder();

            holder.product_name = (TextView) vi.findViewById(R.id.product_name);
            holder.price_qty=(TextView)vi.findViewById(R.id.price_qty);
            holder.total = (TextView) vi.findViewById(R.id.total);
            holder.product_photo = (ImageView) vi.findViewById(R.id.product_photo);



            vi.setTag(holder);
        }else {
            holder = (ViewHolder) vi.getTag();
        }

        // toString is called on the name, so a null product name throws here.
        String product = list.get(position).getProductName().toString();
        product = SpitechUtility.toCamelCase(product);
        holder.product_name.setText(product);


        // A sale price of "120" and a quantity of "3" give getRs(120.0) followed by "*3"; the
        // quantity is shown unformatted.
        String strPriceQty = SpitechUtility.getRs(Double.parseDouble(list.get(position).getSalePrice())) + "*" + list.get(position).getQty() ;
        holder.price_qty.setText(strPriceQty);

        // This local total hides the class's static field, which this method leaves unchanged.
        // With the same input, the total is 120.0 × 3.0 = 360.0, and text that is not a number in
        // either field throws NumberFormatException.
        double total = Double.parseDouble(list.get(position).getSalePrice()) * Double.parseDouble(list.get(position).getQty());
        holder.total.setText(SpitechUtility.getRs(total));

        // The photo reference is handed to the loader on every bind, so a recycled row's image is
        // replaced.
        spiTechImageLoader.DisplayImage(list.get(position).getPhoto(), holder.product_photo);


        return vi;

    }
    @Override
    public void onClick(View view) {


    }

    /**
     * Holds the four views found once per inflated order item row.
     */
    public static class ViewHolder{

        public TextView price_qty;
        public TextView product_name;
        public TextView total;
        public ImageView product_photo;


    }
}
