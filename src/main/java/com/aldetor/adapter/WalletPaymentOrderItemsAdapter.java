/*
 * Binds cart Products to rows with a name, unit price and quantity, a row total, a photo and a
 * check box for paying that row from the wallet. Each bind restores the box from the product's
 * wallet flag and then attaches a listener bound to this row's total and row id. Ticking asks
 * CashlessPayment.useWallet to "add" the row and reverts the tick if it returns false. Unticking
 * sends "sub".
 */
package com.aldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.CashlessPayment;
import com.aldetor.R;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.Product;

import java.util.ArrayList;

/**
 * List adapter for the cart rows of CashlessPayment, each with a "pay from wallet" check box. The
 * context must be the CashlessPayment activity: the box calls its useWallet with the row total.
 */
public class WalletPaymentOrderItemsAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private SpiTechImageLoader spiTechImageLoader;
    ArrayList<Product> list;

    public WalletPaymentOrderItemsAdapter(Context ctx, ArrayList<Product> dataList) {
        context = ctx;
        list = dataList;
        spiTechImageLoader = new SpiTechImageLoader(ctx.getApplicationContext());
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
        // Inflation and lookup of the five views happen only when no recycled row is offered.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.wallet_payment_order_item_row, null);
            holder = new ViewHolder();
            holder.product_name = (TextView) vi.findViewById(R.id.product_name);
            holder.price_qty = (TextView) vi.findViewById(R.id.price_qty);
            holder.total = (TextView) vi.findViewById(R.id.total);
            holder.product_photo = (ImageView) vi.findViewById(R.id.product_photo);
            holder.use_wallet = (CheckBox) vi.findViewById(R.id.use_wallet);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Product data = list.get(position);
        // The row id and total are captured as finals so the check box listener created below acts
        // on this row, not on whatever the recycled view shows later.
        final int rowId = data.getRowId();
        // The total is the sale price times the quantity, both parsed from strings, e.g. 250 * 2 =
        // 500.
        final double total = Double.parseDouble(data.getSalePrice()) * Double.parseDouble(data.getQty());
        holder.product_name.setText(SpitechUtility.toCamelCase(data.getProductName()));
        // Shows the formatted unit price, a literal "*", and the quantity as stored, e.g.
        // getRs(250) followed by "*2".
        holder.price_qty.setText(SpitechUtility.getRs(Double.parseDouble(data.getSalePrice())) + "*" + data.getQty());
        holder.total.setText(SpitechUtility.getRs(total));
        spiTechImageLoader.DisplayImage(data.getPhoto(), holder.product_photo);

        // The state is set with no listener attached, so binding does not call useWallet.
        holder.use_wallet.setOnCheckedChangeListener(null);
        // Only a flag of exactly 1 shows as ticked.
        holder.use_wallet.setChecked(data.getIsWalletUsed() == 1);
        holder.use_wallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The listener reads the adapter's context at tap time and casts it, so the tick
                // works only if that context is the CashlessPayment activity.
                CashlessPayment payment = (CashlessPayment) context;
                if (isChecked) {
                    // A refused row (too little balance) is unticked again.
                    if (!payment.useWallet(total, "add", rowId)) {
                        // Detaching first stops setChecked(false) from calling this method again
                        // and sending "sub" for a row that was never added. The same listener is
                        // then reattached.
                        button.setOnCheckedChangeListener(null);
                        button.setChecked(false);
                        button.setOnCheckedChangeListener(this);
                    }
                } else {
                    // Unticking always sends "sub" with the same total and row id, and the
                    // returned value is ignored.
                    payment.useWallet(total, "sub", rowId);
                }
            }
        });
        return vi;
    }

    public static class ViewHolder {
        public TextView product_name;
        public TextView price_qty;
        public TextView total;
        public ImageView product_photo;
        public CheckBox use_wallet;
    }
}
