/*
 * Shows products matching a search, or a brand's products, in a list whose items open
 * ProductDetails. On creation it builds an empty list and adapter, then posts the query taken from
 * the intent, or "0" when there is none. A brand_id extra switches the endpoint to
 * get_search_brand_products, adds brand_id to the request and sets the title from the brand extra.
 * Each element of the returned array becomes a Product appended to the shared list, which the item
 * click handler indexes by position.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class SearchResult extends BaseActivity {
    String Tag = "SearchResult";
    Context context;
    int category_id = 0;
    int brand_id = 0;
    int type_id = 0;



    ArrayList<Product> productList;
    ProductListAdapter productListAdapter;
    ListView productListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        initMainContent();
    }

    void initMainContent() {
        context = this;

        productList = new ArrayList<>();
        productListAdapter = new ProductListAdapter(context, productList);
        productListView = (ListView) findViewById(R.id.productListView);
        // The view with id empty is shown whenever the adapter has no rows, which includes the
        // time while the request is still running.
        productListView.setEmptyView(findViewById(R.id.empty));
        productListView.setAdapter(productListAdapter);


        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ProductDetails.class);
                // position is used directly as an index into productList, the same list handed to
                // the adapter.
                intent.putExtra("product_id", productList.get(position).getProductId());
                startActivity(intent);
            }
        });

        if (getIntent().hasExtra("query")){
            loadProducts(getIntent().getExtras().getString("query").toString());
        }else{
            // Without a query extra the literal "0" is sent as the query.
            loadProducts("0");
        }
    }

    void loadProducts(String query) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);

        String api = "get_search_products";
        // The intent is checked again here, so a brand_id extra changes the endpoint whatever
        // query was passed. In that case a String extra named brand is also expected for the
        // title.
        if (getIntent().hasExtra("brand_id")){
            setTitle(getIntent().getExtras().getString("brand").toString());
            api = "get_search_brand_products";
            String brand_id =  getIntent().getExtras().getString("brand_id").toString();
            params.put("brand_id", brand_id);
        }

        // query is sent to both endpoints, alongside brand_id when that is present.
        params.put("query", query);

        httpClient.post(Config.CommonAPI   + api, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Loading....");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // The message field is a JSON array encoded as a string, so it is parsed a
                        // second time.
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject mainObject = jArray.getJSONObject(i);

                            Product product = new Product();
                            product.setProductId(mainObject.getInt("product_id"));
                            product.setProductName(mainObject.getString("name"));
                            product.setMarketPrice(mainObject.getString("market_price"));
                            product.setRetailerMargin(mainObject.getString("retailer_margin"));
                            product.setSalePrice(mainObject.getString("sale_price"));
                            // The photo field becomes a full URL by prefixing Config.FileLocation
                            // to the returned name.
                            product.setPhoto(Config.FileLocation + mainObject.getString("photo"));
                            // product_id and out_of_stock must be integers in the reply. A value
                            // that is not numeric ends the loop through the catch below.
                            product.setOutOfStock(mainObject.getInt("out_of_stock"));
                            product.setAmount(mainObject.getString("amount"));
                            product.setType(mainObject.getString("type"));
                            product.setOfferFor(mainObject.getString("offer_for"));

                            productList.add(product);

                        }
                        productListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // It notifies again after the catch, so products parsed before a failing element
                // still appear.
                productListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog opened in onStart, whether the request succeeded or failed.
                SpitechUtility.closeProgress();
            }
        });


    }

}
