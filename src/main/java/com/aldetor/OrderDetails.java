/*
 * Shows one order, loaded from the server by the order_id extra of the starting intent. onCreate
 * sets the layout and calls initMainContent, which binds every view and attaches the adapter over
 * productList before loadProducts posts the request. The views must be bound first because the
 * async callback writes into them. On success the callback fills the header fields and the item
 * rows, sums each item's amount into total_cost, then derives the coupon, tax and net figures from
 * that sum.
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

public class OrderDetails extends AppBaseActivity {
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
	 * Shared with the adapter, so rows added here appear once notifyDataSetChanged is called.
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
	 * Running sum of item amounts, reset at the start of each successful reply.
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
		// A missing extras Bundle would throw here, while a missing key gives 0.
		orderId=getIntent().getExtras().getInt("order_id");
		productList.clear();
		// Empties the visible list at once so old rows don't linger while the request runs.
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

							// The status is compared as text, and any value other than "1" is
							// treated as no record.
							if(jObj.getString("status_code").equalsIgnoreCase("1")) {
								JSONObject mainObject=null;
								// The message is read as text and parsed again, so the order can
								// arrive as a nested object or as an encoded JSON string.
								mainObject=new JSONObject(jObj.getString("message"));
								// This local TextView hides the int field orderId inside the
								// block.
								TextView orderId=(TextView)findViewById(R.id.orderId);
								orderId.setText("Order#"+String.valueOf(mainObject.getInt("order_id")));
								order_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",mainObject.getString("order_date")));
								order_time.setText(mainObject.getString("order_time"));
								shipping_address.setText(mainObject.getString("shipping_address"));
								lbl_tax.setText("Service/Sale Tax ("+mainObject.getString("tax_rate")+"%)");
								// Needed because the field keeps its value from an earlier reply.
								total_cost=0;
								double
										tax_rate=mainObject.getDouble("tax_rate")
										,shippingCharge=mainObject.getDouble("shipping_charge")
										,coupon_amount=mainObject.getDouble("coupon_amount")
										;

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
									// The subtotal comes from each row's amount, not from price
									// times qty.
									total_cost+=value.getDouble("amount");
								}
								adapter.notifyDataSetChanged();
								// Resizes the list to its full content height so all items show.
								SpitechUtility.setListViewHeightBasedOnChildren(listView1);

								// With type "%" the coupon is a percent of the subtotal: subtotal
								// 200 and coupon 10 give 20 off. Any other type keeps
								// coupon_amount as a flat sum.
								if(mainObject.getString("coupon_type").equalsIgnoreCase("%")){
									coupon_amount=(total_cost*coupon_amount)/100;
								}
								if(coupon_amount>0){
									findViewById(R.id.coupon_container).setVisibility(View.VISIBLE);
								}
								else {
									findViewById(R.id.coupon_container).setVisibility(View.GONE);
								}

								// Tax is taken on the subtotal before the coupon: subtotal 200,
								// rate 5, shipping 30, coupon 20 give tax 10 and net 200+10+30-20
								// = 220.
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
						// Called for network errors and non-success HTTP replies, which get the
						// same generic message.
						Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
					}
				});
	}

}
