/*
 * List adapter for cart rows, each showing the product name, sale price, an editable quantity, a
 * photo, and edit and delete buttons. The adapter never changes its list itself. Quantity edits
 * and deletions are passed to the hosting context, cast to Cart, through updateQuantity and
 * DeleteMyCartItem. The context given to the constructor must therefore be a Cart, or those clicks
 * throw ClassCastException. The edit button toggles between an edit mode and a save mode by way of
 * its view tag.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.Cart;
import com.aldetor.R;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.Product;

import java.util.ArrayList;

public class CartListAdapter extends BaseAdapter  implements View.OnClickListener {


    static double total = 0.0;
    public SpiTechImageLoader spiTechImageLoader;
    Context context;

    private static LayoutInflater inflater = null;
    /**
     * Static, so the last quantity parsed by any instance is shared by all of them.
     */
    static int qty = 1;
    ArrayList<Product> list = new ArrayList<>();

    public CartListAdapter(Context ctx, ArrayList<Product> dataList){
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
            vi = inflater.inflate(R.layout.cart_listing_row, null);
            holder = new ViewHolder();

            holder.product_name = (TextView) vi.findViewById(R.id.product_name);
            holder.sale_price=(TextView)vi.findViewById(R.id.sale_price);
            holder.product_qty = (EditText) vi.findViewById(R.id.priduct_qty);
            holder.product_photo = (ImageView) vi.findViewById(R.id.product_photo);
            holder.btn_delete = (ImageView) vi.findViewById(R.id.item_delete);
            holder.btn_edit = (ImageView) vi.findViewById(R.id.btn_edit);

            vi.setTag(holder);
        }else {
            holder = (ViewHolder) vi.getTag();
        }

        String product = list.get(position).getProductName().toString();
        // The camel-cased name is used both for display and for the delete listener below.
        product = SpitechUtility.toCamelCase(product);
        holder.product_name.setText(product);
        holder.product_qty.setText(list.get(position).getQty());

        // The sale price string is parsed as a double, so text that is not a number throws
        // NumberFormatException from getView.
        holder.sale_price.setText(SpitechUtility.getRs(Double.parseDouble(list.get(position).getSalePrice().toString())));
        spiTechImageLoader.DisplayImage(list.get(position).getPhoto(), holder.product_photo);
        // holder is assigned in two branches, so it is not effectively final; the anonymous
        // listener needs this final copy.
        final ViewHolder holder1 = holder;
        // A new listener replaces the old one on each bind, so a recycled row's button acts on the
        // position it now shows.
        holder.btn_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The tag must already be non-null on the first click, because toString is called
                // on it, and this listener is the only code here that sets it. Any tag other than
                // "edit" is treated as save mode.
                if (holder1.btn_edit.getTag().toString().equalsIgnoreCase("edit")) {

                    // Entering edit mode unlocks the quantity field, focuses it, and turns the
                    // button into a save button.
                    holder1.product_qty.setEnabled(true);
                    holder1.product_qty.requestFocus();
                    holder1.btn_edit.setTag("save");
                    holder1.btn_edit.setImageDrawable(SpitechUtility.getDrawable(context, "ok"));
                } else {
                    holder1.product_qty.setEnabled(false);
                    // Blank text is not sent; the field is just locked again. Surrounding spaces are
                    // dropped, and other text that is not an integer makes parseInt throw.
                    if (!holder1.product_qty.getText().toString().trim().equalsIgnoreCase("")) {
                        qty = Integer.parseInt(holder1.product_qty.getText().toString().trim());
                        // Entering 12 and pressing save sends updateQuantity(position, "12"),
                        // where position is the list index captured when this row was bound.
                        Cart cart = (Cart) context;
                        cart.updateQuantity(position, String.valueOf(qty));
                    }
                    // The tag goes back to "edit" whether or not a quantity was sent.
                    holder1.btn_edit.setTag("edit");
                    holder1.btn_edit.setImageDrawable(SpitechUtility.getDrawable(context, "edit"));
                }
            }
        });

        // The listener gets the product's row id, not its list index, and that row id reaches
        // DeleteMyCartItem as the first argument.
        holder.btn_delete.setOnClickListener(new OnMyCartItemDeleteClickListener(list.get(position).getRowId(), product));

        return vi;

    }

    @Override
    public void onClick(View view) {


    }
    /**
     * Inner class, so it uses the adapter's context for the cast to Cart.
     */
    private class OnMyCartItemDeleteClickListener implements View.OnClickListener {
        private int mPosition;
        private String mProductName;

        OnMyCartItemDeleteClickListener(int position, String productName) {
            mPosition = position;
            mProductName = productName;
        }


        @Override
        public void onClick(View v) {

            Cart cart = (Cart)context;
            cart.DeleteMyCartItem(mPosition, mProductName);
        }
    }
    /**
     * Holds the views looked up once per inflated cart row.
     */
    public static class ViewHolder{

        public TextView product_id;
        public TextView product_name;
        public TextView sale_price;
        public ImageView btn_delete;
        public ImageView btn_edit;
        public ImageView product_photo;
        public EditText product_qty;

    }
}
