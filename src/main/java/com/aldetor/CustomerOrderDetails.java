/*
 * Shows one order. The order id comes from the launching Intent's "order_id" extra and is posted
 * to the "get_customer_order_details" endpoint. The reply fills the customer fields, the item list
 * and the money totals. onCreate calls initMainContent, which binds the views and attaches the
 * adapter over productList before loadProducts starts the request, so the adapter already exists
 * when the reply adds rows. The response handler shows a progress dialog from onStart to onFinish
 * and works out subtotal, tax, coupon and net total from the item amounts and the order's rates.
 */
package com.aldetor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.adapter.OrderItemsAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.Product;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerOrderDetails extends AppBaseActivity {

    String Tag = "CustomerOrderDetails";
    Context context;
    TextView customer_code, name, mobile, shipping_address, order_date, order_time, sub_total, tax, shipping_charge, lbl_coupon_amount, net_total,lbl_tax;

    OrderItemsAdapter adapter;
    /**
     * The adapter reads this same list. Rows the reply appends reach the screen only after
     * notifyDataSetChanged.
     */
    ArrayList<Product> productList = new ArrayList<>();
    ListView listView1;
    /**
     * Set from the Intent in loadProducts and only sent in the request. A local TextView with the
     * same name hides it inside onSuccess.
     */
    int orderId = 0;
    /**
     * Sum of each item's "amount" from the reply. Tax and percent coupons are taken from this sum.
     */
    double total_cost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_order_details);
        initMainContent();
    }

    void initMainContent() {
        setTitle("Order Details");
        context = this;
        customer_code = (TextView) findViewById(R.id.customer_code);
        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        shipping_address = (TextView) findViewById(R.id.shipping_address);

        sub_total = (TextView) findViewById(R.id.sub_total);
        tax = (TextView) findViewById(R.id.tax);
        lbl_tax = (TextView) findViewById(R.id.lbl_tax);

        shipping_charge = (TextView) findViewById(R.id.shipping_charge);
        lbl_coupon_amount = (TextView) findViewById(R.id.lbl_coupon_amount);
        net_total = (TextView) findViewById(R.id.net_total);

        order_date = (TextView) findViewById(R.id.order_date);
        order_time = (TextView) findViewById(R.id.order_time);


        adapter = new OrderItemsAdapter(context, productList);

        listView1 = (ListView) findViewById(R.id.listView1);
        listView1.setAdapter(adapter);

        loadProducts();
    }

    void loadProducts() {
        // getExtras() is used without a check, so the Intent must carry extras. Bundle.getInt
        // gives 0 when "order_id" is absent.
        orderId = getIntent().getExtras().getInt("order_id");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("order_id", String.valueOf(orderId));

        String URL = Config.CommonAPI + "get_customer_order_details";
        // The post is asynchronous: this method returns at once, and the callbacks below run when
        // the request starts and ends.
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Loading...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag,result);
                try {
                    JSONObject jObject = new JSONObject(result);
                    String status_code = jObject.getString("status_code");
                    // Only a "status_code" of "1", in any case, fills the screen. Any other value
                    // leaves the views as laid out and shows no message.
                    if (status_code.equalsIgnoreCase("1")) {
                        // getString returns the text of "message" even when it is a nested object,
                        // and parsing that text again gives the order object in either form.
                        JSONObject item = new JSONObject(jObject.getString("message"));

                        customer_code.setText(item.getString("customer_code"));
                        name.setText(item.getString("first_name")+" "+item.getString("last_name"));
                        mobile.setText(item.getString("mobile"));

                        // For example, an order_id of 42 shows as "Order#42".
                        TextView orderId = (TextView)findViewById(R.id.orderId);
                        orderId.setText("Order#" + String.valueOf(item.getInt("order_id")));

                        order_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", item.getString("order_date")));
                        order_time.setText(item.getString("order_time"));
                        shipping_address.setText(item.getString("shipping_address"));

                        lbl_tax.setText("Service/Sale Tax ("+item.getString("tax_rate")+"%)");

                        // Reset so the subtotal covers only the items in this reply.
                        total_cost = 0;
                        double tax_rate = item.getDouble("tax_rate");
                        double shippingCharge = item.getDouble("shipping_charge");
                        double coupon_amount = item.getDouble("coupon_amount");

                        // A missing key in any item jumps to the catch below. Rows added before
                        // that stay in the list, and the totals are not written.
                        JSONArray aData = new JSONArray(item.getString("aOrderItems"));
                        for (int a = 0; a < aData.length(); a++) {
                            JSONObject obj = aData.getJSONObject(a);
                            Product item_data = new Product();
                            item_data.setRowId(obj.getInt("id"));
                            item_data.setProductName(obj.getString("product_name"));
                            item_data.setSalePrice(obj.getString("price"));
                            item_data.setQty(obj.getString("qty"));
                            item_data.setPhoto(Config.FileLocation + obj.getString("photo"));
                            productList.add(item_data);
                            // The subtotal adds the server's per-line "amount"; it does not
                            // multiply price by qty.
                            total_cost += obj.getDouble("amount");
                        }
                        adapter.notifyDataSetChanged();
                        SpitechUtility.setListViewHeightBasedOnChildren(listView1);




                        // A "%" coupon is a percent of the subtotal. With a subtotal of 200 and a
                        // coupon_amount of 10, the coupon becomes 20. Any other coupon_type keeps
                        // coupon_amount as a fixed sum.
                        if(item.getString("coupon_type").equalsIgnoreCase("%")){
                            coupon_amount = ((total_cost * coupon_amount)/100);
                        }

                        // A coupon of zero or less hides its row.
                        if(coupon_amount > 0){
                            findViewById(R.id.coupon_container).setVisibility(View.VISIBLE);
                        }else{
                            findViewById(R.id.coupon_container).setVisibility(View.GONE);
                        }

                        sub_total.setText(SpitechUtility.getRs(total_cost));
                        double tax_amount = (total_cost * tax_rate) / 100;
                        // With a subtotal of 200, a tax_rate of 5 (giving 10), shipping of 30 and
                        // a coupon of 20, the net total is 200 + 10 + 30 − 20 = 220.
                        double net_total_amount =total_cost + tax_amount+shippingCharge-coupon_amount;

                        sub_total.setText(SpitechUtility.getRs( total_cost));
                        tax.setText(SpitechUtility.getRs(tax_amount));
                        shipping_charge.setText(SpitechUtility.getRs(shippingCharge));
                        lbl_coupon_amount.setText("-"+SpitechUtility.getRs(coupon_amount));
                        net_total.setText(SpitechUtility.getRs(net_total_amount));

                    }
                } catch (Exception ex) {
                    // Bad JSON or a missing key is only logged. Views written before the error
                    // keep their new text.
                    Log.d(Tag, ex.toString());
                }
                // Runs after every success reply, whether parsing worked or not.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged; the user sees no message.
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the dialog from onStart is always
                // closed.
                SpitechUtility.closeProgress();
            }
        });

    }

}
