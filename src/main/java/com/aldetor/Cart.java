/*
 * Shopping-cart screen that reloads the cart from the server on every resume and rebuilds the
 * list, item count and total. loadProducts and updateQuantity both pass their reply to loadData,
 * which replaces productList and the adapter; position-based calls therefore refer to the list
 * from the latest reply. ShowTotal copies the total into bill_amount, and applyCoupon sends that
 * value and stores the resulting coupon id and amount in MySession. From here the user can delete
 * a row after confirming, continue shopping, or move on to OrderConfirmation.
 */
package com.aldetor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.adapter.CartListAdapter;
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

public class Cart extends BaseActivity {
    ListView ListView1;
    /**
     * Set in initMainContent; Cart does not call init, so this field supplies the context for
     * requests, intents and toasts here.
     */
    Context context;
    TextView lnk_next, lnkContinue, lbl_total, lbl_item_count;
    CartListAdapter cartListAdapter;
    ArrayList<Product> productList;
    String productName;
    EditText coupon;
    Button btnApply;
    /**
     * bill_amount holds the total from the last ShowTotal and is 0 until the first successful
     * load; applyCoupon sends it with the code.
     */
    double bill_amount = 0, coupon_amount = 0;
    /**
     * Coupon id from the last successful applyCoupon; 0 until then.
     */
    int coupon_id = 0;
    String Tag = "Cart";
    /**
     * Reset to 0 and summed again on every successful loadData.
     */
    double total_cost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_listing);
        initMainContent();
    }

    void initMainContent() {
        context = this;
        setTitle("Shopping Cart");

        // Clears any stored coupon whenever the screen is created, so a coupon from an earlier
        // visit is not carried into this order.
        MySession.setCouponAmount(context, null);
        MySession.setCouponId(context, null);

        ListView1 = (ListView) findViewById(R.id.ListView1);
        lbl_total = (TextView) findViewById(R.id.lbl_total);
        lbl_item_count = (TextView) findViewById(R.id.lbl_item_count);

        lnk_next = (TextView) findViewById(R.id.lnk_next);
        lnkContinue = (TextView) findViewById(R.id.lnkContinue);

        // Finishes the cart after opening OrderConfirmation, so Back from there does not return
        // here.
        lnk_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderConfirmation.class);
                startActivity(intent);
                finish();
            }
        });

        // Leaves the cart on the back stack; returning to it runs onResume and reloads the rows.
        lnkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
        coupon = (EditText) findViewById(R.id.coupon);

        btnApply = (Button) findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCoupon();
            }
        });
        // Starts enabled; a successful applyCoupon disables it, and an invalid code re-enables it.
        coupon.setEnabled(true);
    }


    /**
     * Reloading on every resume shows changes made on other screens when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadProducts();
    }

    /**
     * position indexes productList as built by the latest loadData. The row id is sent, not the
     * product id. The reply goes straight to loadData, so a reply without status "1" sends the
     * user to EmptyCart.
     */
    public void updateQuantity(int position, String qty) {
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("id", productList.get(position).getRowId());
        params.put("qty", qty);
        params.put("role", MySession.getRole(context));
        params.put("user_id", MySession.getLoggedInId(context));

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Config.CommonAPI + "update_cart", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                loadData(result);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }

        });
    }

    /**
     * Builds a new list and adapter before parsing, so old rows vanish even if parsing fails. If
     * an exception stops the loop, rows parsed so far stay listed through the final notify, but
     * ShowTotal is skipped and the total label keeps its previous text. A status other than "1"
     * opens EmptyCart and finishes.
     */
    void loadData(String result) {
        productList = new ArrayList<>();
        cartListAdapter = new CartListAdapter(context, productList);
        ListView1.setAdapter(cartListAdapter);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                // Reading message with getString and then parsing it accepts the rows whether the
                // server sends a nested array or a string holding one.
                JSONArray jArray = new JSONArray(jsonObject.getString("message"));
                JSONObject jsonData;
                total_cost = 0;
                for (int i = 0; i < jArray.length(); i++) {
                    jsonData = jArray.getJSONObject(i);
                    Product product = new Product();
                    product.setProductId(jsonData.getInt("product_id"));
                    product.setRowId(jsonData.getInt("id"));
                    product.setProductName(jsonData.getString("name"));

                    String sale_price = "";
                    // Customers see sale_price as is. Other roles see sale_price minus
                    // retailer_margin: "120" and "20" give "100.0" through Double.toString.
                    if (MySession.getRole(this).equalsIgnoreCase("customer")) {
                        sale_price = jsonData.getString("sale_price");
                    } else {
                        Double margin = Double.parseDouble(jsonData.getString("retailer_margin"));
                        Double rp = Double.parseDouble(jsonData.getString("sale_price")) - margin;
                        sale_price = rp.toString();
                    }

                    product.setSalePrice(sale_price);
                    product.setQty(jsonData.getString("qty"));
                    product.setPhoto(Config.FileLocation + jsonData.getString("photo"));
                    // Adds quantity times unit price, both as doubles; qty 3 at "100.0" adds 300.0
                    // to total_cost.
                    total_cost += (jsonData.getDouble("qty") * Double.parseDouble(sale_price));
                    productList.add(product);

                }
                cartListAdapter.notifyDataSetChanged();
                ShowTotal(total_cost);

            } else {
                Intent intent = new Intent(context, EmptyCart.class);
                startActivity(intent);
                finish();
            }

        } catch (Exception ex) {
            Log.d(Tag, ex.toString());
        }
        cartListAdapter.notifyDataSetChanged();
    }

    /**
     * The progress dialog spans onStart to onFinish, and onFinish runs after both success and
     * failure.
     */
    void loadProducts() {
        AsyncHttpClient httpClient;
        httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("role", MySession.getRole(context));
        params.put("user_id", MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI + "get_cart_items", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(Cart.this, "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                loadData(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
                // productList stays null when the first request fails; loadData itself opens
                // EmptyCart and finishes when the server reports no cart
                if (productList != null && productList.size() == 0 && !isFinishing()) {
                    Intent intent = new Intent(Cart.this, EmptyCart.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Sends the typed code with bill_amount, which is 0 if no total has been shown yet. On status
     * "1", message is the coupon id, other_response1 the value and other_response2 the type.
     */
    void applyCoupon() {

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("coupon_code", coupon.getText().toString());
        params.put("billing_amount", Double.valueOf(bill_amount));

        httpClient.post(Config.CommonAPI + "apply_coupon/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status_code").trim();
                    if (status.equalsIgnoreCase("1")) {
                        coupon.setEnabled(false);
                        coupon_id = jsonObject.getInt("message");
                        String coupon_type = jsonObject.getString("other_response2");
                        Double coupon_amount = Double.parseDouble(jsonObject.getString("other_response1"));
                        // A "%" type means a percentage of the bill: a bill of 500 with value 10
                        // gives 50.0. Any other type keeps the value as a fixed amount.
                        if (coupon_type.equalsIgnoreCase("%")) {
                            coupon_amount = (bill_amount * coupon_amount) / 100;
                        }
                        // Both values are stored as strings in MySession for use after this
                        // screen.
                        MySession.setCouponId(context, String.valueOf(coupon_id));
                        MySession.setCouponAmount(context, String.valueOf(coupon_amount));
                        Toast.makeText(Cart.this, "Coupon Applied", Toast.LENGTH_LONG).show();

                    } else {
                        coupon.setEnabled(true);
                        coupon.setError("Invalid Coupon Code");
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }
        });
    }

    /**
     * The item count is the number of rows, not the sum of quantities: two rows with qty 3 and 1
     * show "Item Count : 2". total_cost becomes the bill_amount that applyCoupon sends.
     */
    public void ShowTotal(Double total_cost) {
        lbl_item_count.setText("Item Count : " + productList.size());
        bill_amount = total_cost;
        lbl_total.setText("Total : " + total_cost);
    }

    /**
     * Keeps productName in a field because the toast in deleteCartItem's reply reads it after the
     * dialog closes. Only "Yes" sends the delete request.
     */
    public void DeleteMyCartItem(int id, String productName) {
        this.productName = productName;
        final String temp_id = String.valueOf(id);
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setCancelable(true);
        alertbox.setTitle(Config.MessageHeader);
        alertbox.setMessage("Are you sure you want to delete " + productName + " from cart list?");
        alertbox.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCartItem(temp_id);
                    }
                });
        alertbox.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertbox.show();
    }

    /**
     * The reply body is not parsed, so any HTTP success counts as deleted. The badge is then
     * refreshed through setCart and the list reloaded; an empty cart makes loadProducts open
     * EmptyCart.
     */
    void deleteCartItem(String id) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("id", id);
        httpClient.post(Config.CommonAPI + "delete_cart_item", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Toast.makeText(context, productName + "is removed from cart list", Toast.LENGTH_LONG).show();
                setCart(context);
                loadProducts();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }
}
