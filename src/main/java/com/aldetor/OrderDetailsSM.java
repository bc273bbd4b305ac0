/*
 * Employee-side copy of the order detail screen, built on HeaderEmployee. It reads order_id from
 * the intent and posts it with the API key to get_order_details on Config.CommonAPI. onCreate
 * binds all views and the adapter in initMainContent before loadProducts starts the request,
 * because the reply callback writes into those views. On success it fills header text and item
 * rows, sums item amounts into total_cost, and derives coupon, tax and net totals from it.
 */
package com.aldetor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.adapter.OrderItemsAdapter;
import com.aldetor.spitech.AppStatus;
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

public class OrderDetailsSM extends HeaderEmployee {
	String Tag="OrderDetails";
	TextView
			shipping_address,
			sub_total,
			tax,
			lbl_tax,
			shipping_charge,
			lbl_coupon_amount,
			net_total,
			status,
			payment_mode,
			order_date,
			order_time
	;
	LinearLayout payment_summary_box;
	/**
	 * Backs the adapter, so new rows show only after notifyDataSetChanged.
	 */
	ArrayList<Product> productList = new ArrayList<Product>();;
	Context context;
	OrderItemsAdapter adapter;
	ListView listView1;
	int orderId=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		initMainContent();
	}

	/**
	 * Sum of item amounts, cleared on each successful reply before summing.
	 */
	double total_cost=0;
	void initMainContent(){
		setTitle("Order Details");
		context=this;

		payment_summary_box=(LinearLayout)findViewById(R.id.payment_summary_box);
		shipping_address=(TextView)findViewById(R.id.shipping_address);
		sub_total=(TextView)findViewById(R.id.sub_total);
		tax=(TextView)findViewById(R.id.tax);
		lbl_tax=(TextView)findViewById(R.id.lbl_tax);
		shipping_charge=(TextView)findViewById(R.id.shipping_charge);
		lbl_coupon_amount=(TextView)findViewById(R.id.lbl_coupon_amount);
		net_total=(TextView)findViewById(R.id.net_total);
		status=(TextView)findViewById(R.id.status);
		payment_mode=(TextView)findViewById(R.id.payment_mode);
		order_date=(TextView)findViewById(R.id.order_date);
		order_time=(TextView)findViewById(R.id.order_time);

		adapter = new OrderItemsAdapter(context, productList);
		listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setAdapter(adapter);

		loadProducts();
	}
	void loadProducts() {
		// getExtras() gives null when the intent has no extras, which would throw here. An absent
		// key yields 0.
		orderId=getIntent().getExtras().getInt("order_id");
		productList.clear();
		// Clears rows left from earlier content before the reply comes back.
		adapter.notifyDataSetChanged();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("order_id", String.valueOf(orderId));
		client.post(Config.CommonAPI + "get_order_details", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int status_code, Header[] headers, byte[] response) {
						String str = new String(response);
						Log.d(Tag,str);
						try {
							JSONObject jObj = new JSONObject(str);

							// Only status "1" counts as success. Otherwise the server's message is
							// shown as a toast.
							if(jObj.getString("status_code").equalsIgnoreCase("1")) {
								JSONObject mainObject=null;
								// Parsed from the message's text form, which accepts either a
								// nested object or a JSON-encoded string.
								mainObject=new JSONObject(jObj.getString("message"));
								// Local view named like the int field orderId, which it hides in
								// this block.
								TextView orderId=(TextView)findViewById(R.id.orderId);
								orderId.setText("Order#"+String.valueOf(mainObject.getInt("order_id")));
								order_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",mainObject.getString("order_date")));
								order_time.setText(mainObject.getString("order_time"));
								shipping_address.setText(mainObject.getString("shipping_address"));
								lbl_tax.setText("Service/Sale Tax ("+mainObject.getString("tax_rate")+"%)");
								total_cost=0;
								double
										tax_rate=mainObject.getDouble("tax_rate")
										,shippingCharge=mainObject.getDouble("shipping_charge")
										,coupon_amount=mainObject.getDouble("coupon_amount")
										;

								// Items are read the same way, from the text of aOrderItems.
								JSONArray jArray = new JSONArray(mainObject.getString("aOrderItems"));
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject value = jArray.getJSONObject(i);
									Product data = new Product();
									data.setRowId(value.getInt("id"));
									data.setProductName(value.getString("product_name"));
									data.setSalePrice(value.getString("price"));
									data.setQty(value.getString("qty"));
									data.setPhoto(Config.FileLocation+value.getString("photo"));
									productList.add(data);
									// Subtotal uses the server's per-row amount rather than price
									// × qty.
									total_cost+=value.getDouble("amount");
								}
								adapter.notifyDataSetChanged();
								// Sets the list height from its children so every item is laid
								// out.
								SpitechUtility.setListViewHeightBasedOnChildren(listView1);

								// "%" turns the coupon into a percentage: subtotal 150 and coupon
								// 10 give 15. Other types use the number as a fixed discount.
								if(mainObject.getString("coupon_type").equalsIgnoreCase("%")){
									coupon_amount=(total_cost*coupon_amount)/100;
								}
								if(coupon_amount>0){
									findViewById(R.id.coupon_container).setVisibility(View.VISIBLE);
								}
								else {
									findViewById(R.id.coupon_container).setVisibility(View.GONE);
								}

								// Example: subtotal 150, tax_rate 4, shipping 20, coupon 15 give
								// tax 6 and net 150+6+20-15 = 161.
								double
										tax_amount=(total_cost*tax_rate)/100
										,net_total_amount=(total_cost+tax_amount+shippingCharge)-coupon_amount;

								sub_total.setText(SpitechUtility.getRs(total_cost));
								tax.setText(SpitechUtility.getRs(tax_amount));
								shipping_charge.setText(SpitechUtility.getRs(shippingCharge));
								lbl_coupon_amount.setText("-"+SpitechUtility.getRs(coupon_amount));
								net_total.setText(SpitechUtility.getRs(net_total_amount));
								status.setText(AppStatus.orderStatus(mainObject.getString("status")));
								boolean showPaymentMode=(mainObject.getString("status").equalsIgnoreCase("2") || mainObject.getString("status").equalsIgnoreCase("4")?true:false);

							}
							else {
								Log.d(Tag, "No Record Found");
								Toast.makeText(context,jObj.getString("message"),Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Log.d(Tag, e.toString());
							Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
						}
						adapter.notifyDataSetChanged();
					}
					@Override
					public void onFailure(int status_code, Header[] headers, byte[] body, Throwable err) {
						// Transport or HTTP failure, reported with the generic message only.
						Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
					}
				});
	}

}
