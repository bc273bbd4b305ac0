/*
 * Lists the products for one filter, chosen from the starting Intent's extras, and opens
 * ProductDetails for a tapped row. initMainContent decides the filter and title from the extras,
 * sets the click listener, then calls loadProducts, which posts the filter values to get_products
 * and fills the adapter's list from the response.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldetor.adapter.ProductListAdapter;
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

public class ProductListing extends BaseActivity {
    ProductListAdapter productListAdapter;
    ArrayList<Product> productList;
    ListView productListView;
    Context context;
    String Tag = "ProductListing";
    /**
     * Every filter defaults to "0"; initMainContent overwrites only the values its chosen branch
     * reads, and all four filters are always sent.
     */
    String  category_id = "0",category="0",type_id="0",brand_id="0",all_product="0";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_listing);
        initMainContent();
    }

    void initMainContent() {
        context = this;
        String title;
        // Checked in order: all_product wins over brand_id, and only when neither is present are
        // the category extras read.
        if(getIntent().hasExtra("all_product")) {
            // Stored as a string because every filter is posted as a string, e.g. getInt giving 1
            // becomes "1".
            all_product = String.valueOf(getIntent().getExtras().getInt("all_product"));
            title = "All Products";
        } else if(getIntent().hasExtra("brand_id")){
            // With brand_id 5 the request sends brand_id "5" and "0" for type_id, category_id and
            // all_product.
            brand_id = String.valueOf(getIntent().getExtras().getInt("brand_id"));
            title = getIntent().getExtras().getString("brand");
        } else {
            // These three are read as strings, unlike the two int extras above.
            type_id = getIntent().getExtras().getString("type_id");
            category_id = getIntent().getExtras().getString("category_id");
            category = getIntent().getExtras().getString("category");
            title = category;
        }

        setTitle(SpitechUtility.toCamelCase(title));
        productListView = (ListView) findViewById(R.id.productListView);
        /*Onclick Event */
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,ProductDetails.class);
                intent.putExtra("product_id", productList.get(position).getProductId());
                startActivity(intent);
            }
        });
        loadProducts();
    }

    void loadProducts() {
        // A new list and adapter are built on each call, replacing whatever the ListView showed
        // before.
        productList = new ArrayList<>();
        productListAdapter = new ProductListAdapter(context,productList);
        productListView.setAdapter(productListAdapter);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("type_id", type_id);
        params.put("brand_id", brand_id);
        params.put("category_id",category_id);
        params.put("all_product",all_product);
        httpClient.post(Config.CommonAPI+"get_products", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.getString("status_code").equalsIgnoreCase("1")) {
                        // "message" carries the product array as a JSON string, so it is parsed a
                        // second time.
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            Product product = new Product();
                            product.setProductId(value.getInt("product_id"));
                            product.setProductName(value.getString("name"));
                            product.setMarketPrice(value.getString("market_price"));
                            product.setSalePrice(value.getString("sale_price"));
                            product.setRetailerMargin(value.getString("retailer_margin"));
                            product.setPhoto(Config.FileLocation + value.getString("photo"));
                            // Unlike the related-item rows in ProductDetails, listing rows also
                            // carry stock and offer fields.
                            product.setOutOfStock(value.getInt("out_of_stock"));
                            product.setAmount(value.getString("amount"));
                            product.setType(value.getString("type"));
                            product.setOfferFor(value.getString("offer_for"));
                            productList.add(product);
                        }
                        productListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A bad entry stops the loop; products added before it remain in the list.
                    Log.d(Tag,e.toString());
                }
                // Notifies again after any outcome of parsing, so rows added before an exception
                // are still shown.
                productListAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
                // Only logs; the list stays empty.
                Log.d(Tag,error.toString());
            }
        });
    }
}
