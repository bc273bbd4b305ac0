/*
 * Shows the cart items with computed totals and lets the user either place a cash-on-delivery
 * order or move on to cashless payment. onCreate runs initMainContent once. That method wires the
 * buttons, reads the address and coupon amount from MySession, then calls loadProducts, whose
 * reply rebuilds total_cost. The cashless path passes total_cost on as bill_amount. order posts
 * the shown address and the session coupon id, and on success clears the session coupon and opens
 * Orders.
 */
package com.aldetor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.adapter.OrderItemsAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.Product;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderConfirmation extends  BaseActivity{
    Context context ;
    String  Tag="OrderConfirmation";
    TextView lnkChangeShipping;
    LinearLayout box_cod;
    LinearLayout box_pay_wallet;
    LinearLayout box_net_banking;
    LinearLayout coupon_container;
    TextView shipping_address;
    ListView listView1;
    OrderItemsAdapter adapter;
    String address="";
    TextView lbl_edit;

    TextView lbl_total;
    TextView lbl_shipping_charge;
    TextView lbl_tax;
    TextView lbl_coupon_amount;
    TextView lbl_net_total;
    TextView lbl_item_count;
    ArrayList<Product> productList;

    /**
     * Sum of qty times unit price over the cart rows, before shipping and coupon; it stays 0 until
     * the cart reply is parsed.
     */
    double total_cost=0;
    /**
     * Stays 0 unless the session holds a non-empty coupon amount when the screen is created.
     */
    double coupon_amount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confirmation);
        initMainContent();
    }

    /**
     * Runs once from onCreate, so the coupon is read from the session only when the screen is
     * created. The address is read again on every resume.
     */
    void initMainContent(){
        setTitle("Order Summary");
        context = this;
        init(context);
        lbl_total=(TextView)findViewById(R.id.lbl_total);
        lbl_shipping_charge=(TextView)findViewById(R.id.lbl_shipping_charge);
        lbl_tax=(TextView)findViewById(R.id.lbl_tax);
        lbl_coupon_amount=(TextView)findViewById(R.id.lbl_coupon_amount);
        lbl_net_total=(TextView)findViewById(R.id.lbl_net_total);
        shipping_address=(TextView)findViewById(R.id.shipping_address);
        lbl_item_count=(TextView)findViewById(R.id.lbl_item_count);
        lbl_edit=(TextView)findViewById(R.id.lbl_edit);
        box_cod=(LinearLayout)findViewById(R.id.box_cod);
        box_pay_wallet=(LinearLayout)findViewById(R.id.box_pay_wallet);
        box_net_banking=(LinearLayout)findViewById(R.id.box_net_banking);
        coupon_container=(LinearLayout)findViewById(R.id.coupon_container);

        lnkChangeShipping=(TextView)findViewById(R.id.lnkChangeShipping);
        lnkChangeShipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context,ShippingAddressChange.class);
                startActivity(intent);
            }
        });
        address=MySession.getAddress(context);
        // An empty session value means no coupon: the container is hidden and coupon_amount keeps
        // 0.
        if(MySession.getCouponAmount(context).equalsIgnoreCase("")){
            coupon_container.setVisibility(View.GONE);
        }
        else{
            coupon_container.setVisibility(View.VISIBLE);
            lbl_coupon_amount.setText(MySession.getCouponAmount(context));
            // Parsed back from the label just set from the session, so the stored value must be a
            // plain number such as "50" or "50.5".
            coupon_amount=Double.parseDouble(lbl_coupon_amount.getText().toString());
        }
        shipping_address.setText(address);

        lbl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this summary, so pressing back from the cart does not return to
                // totals computed before the edit.
                Intent intent =new Intent(OrderConfirmation.this,Cart.class);
                startActivity(intent);
                finish();
            }
        });

        box_cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order();
            }
        });
        box_pay_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning dialog appears only when a coupon is set; without one, the code
                // below goes straight to CashlessPayment.
                if(!MySession.getCouponAmount(context).equalsIgnoreCase("")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Information");
                    alertDialogBuilder
                            .setMessage("Coupon will not be applicable in Pay By Cashless Payment Mode. Are you sure to proceed?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(context, CashlessPayment.class);
                                            // total_cost excludes the coupon, matching the
                                            // dialog's message. If the cart reply has not yet
                                            // arrived, String.valueOf(0.0) sends "0.0".
                                            intent.putExtra("bill_amount", String.valueOf(total_cost));
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                else{
                    Intent intent = new Intent(context, CashlessPayment.class);
                    intent.putExtra("bill_amount", String.valueOf(total_cost));
                    startActivity(intent);
                    finish();
                }
            }
        });
        box_net_banking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"Coming Soon...",Toast.LENGTH_SHORT).show();
            }
        });
        // Runs after every view is found, since the reply handler writes to the total and
        // item-count labels.
        loadProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The address may have been changed on ShippingAddressChange since this screen was created.
        shipping_address.setText(MySession.getAddress(context));
    }

    void loadProducts(){
        productList=new ArrayList<Product>();
        adapter=new OrderItemsAdapter(context,productList);
        listView1=(ListView)findViewById(R.id.listView1);
        listView1.setAdapter(adapter);
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params =new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("role", MySession.getRole(context));
        params.put("user_id", MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI + "get_cart_items", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress shown here is closed in onFinish, which runs after either onSuccess
                // or onFailure.
                SpitechUtility.showProgress(context,"Loading...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                try{
                    JSONObject object=new JSONObject(result);

                    if(object.getString("status_code").equalsIgnoreCase("1")){
                        JSONArray jArray=new JSONArray(object.getString("message"));
                        // The sum starts at zero for this reply before rows are added.
                        total_cost=0;
                        // tax_rate is fixed at 0.0, so tax_amount below is always 0.
                        Double tax_rate=0.0;
                        // Counts rows, not units: two rows with qty 3 each show "Item Count : 2".
                        lbl_item_count.setText("Item Count : "+jArray.length());
                        for(int row=0;row<jArray.length();row++){
                            JSONObject value=jArray.getJSONObject(row);
                            Product product=new Product();
                            product.setRowId(value.getInt("id"));
                            product.setProductName(value.getString("name"));
                            String sale_price="0";
                            // Customers pay sale_price as sent. Every other role pays sale_price
                            // minus retailer_margin; for example, "120" and "20" give 100.0,
                            // stored as the string "100.0".
                            if(MySession.getRole(OrderConfirmation.this).equalsIgnoreCase("customer"))
                                sale_price=value.getString("sale_price");
                            else
                            {
                                Double margin=Double.parseDouble(value.getString("retailer_margin"));
                                Double rp=Double.parseDouble(value.getString("sale_price"))-margin;
                                sale_price=rp.toString();
                            }
                            product.setSalePrice(sale_price);
                            product.setQty(value.getString("qty"));
                            product.setPhoto(Config.FileLocation + value.getString("photo"));
                            // qty is multiplied by the chosen unit price; qty 3 at "100.0" adds
                            // 300.0 to total_cost.
                            total_cost+=value.getDouble("qty")*Double.parseDouble(sale_price);
                            productList.add(product);

                        }
                        adapter.notifyDataSetChanged();
                        SpitechUtility.setListViewHeightBasedOnChildren(listView1);
                        Log.d(Tag,"CouponAmount:"+MySession.getCouponAmount(context));

                        // The shipping charge is parsed from the label's current text, so that
                        // text must be numeric or the totals are never set. Example: total 300,
                        // shipping "40", coupon 50 gives a net total of 290.
                        double shippingCharge=Double.parseDouble(lbl_shipping_charge.getText().toString());
                        double tax_amount=total_cost*tax_rate;
                        double net_total_amount=total_cost+tax_amount +shippingCharge-coupon_amount;
                        lbl_total.setText(SpitechUtility.getRs(total_cost));
                        lbl_net_total.setText(SpitechUtility.getRs(net_total_amount));
                    }
                    else{
                        // A non-success reply shows the server's message as a toast and leaves the
                        // totals unset.
                        Toast.makeText(context,object.getString("message"),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Log.d(Tag,ex.toString());
                }
                // Notified after the try so rows added before an exception still appear.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag,error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();

            }
        });
    }

    void order(){
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("user_id",MySession.getLoggedInId(context));
        params.put("role",MySession.getRole(context));
        params.put("device_id",deveice_id);
        // Sends the label text, which onResume refreshes from the session, so an address changed
        // on ShippingAddressChange is the one ordered to.
        params.put("shipping_address",shipping_address.getText().toString());
        params.put("coupon_id",MySession.getCouponId(context));
        // "1" is sent only from the cash-on-delivery box; the cashless box opens CashlessPayment
        // instead of calling this method.
        params.put("payment_mode","1");
        httpClient.post(Config.CommonAPI + "order", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result =new String(responseBody);
                Log.d(Tag,result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg="";
                    if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                        // The session coupon is cleared only after a successful order; a failed
                        // order keeps it for the next attempt.
                        MySession.setCouponAmount(context,null);
                        MySession.setCouponId(context,null);
                        msg = jsonObject.getString("message");
                        msg="Order sent successfully";
                        Intent intent =new Intent(context,Orders.class);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        // Any non-success status shows this fixed text rather than the server's
                        // message.
                        msg="Internet issue..";
                    }
                    Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.d(Tag,ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag,error.toString());
            }
        });
        // Runs right after the request is queued, before its reply arrives and whether or not the
        // order succeeds.
        setCart(context);
    }

}
