/*
 * Shows the product catalogue in a grid and opens a product's detail screen when a cell is tapped.
 * loadProducts runs once from onCreate. It binds a new empty list to the grid, posts only the api
 * key to get_products, then fills that list with one grid item per returned product and redraws.
 * The grid's click handler reads the same list field, so positions line up with the cells shown.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldetor.adapter.ProductGridAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.ProductsGrid;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Products extends BaseActivity {

    String Tag="Products";
    GridView gridview;

    Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_listing);
        initMainContent();
    }


    /**
     * list is filled only by the reply handler and read by the click handler; it must stay the
     * list the current adapter was built with.
     */
    ArrayList<ProductsGrid> list;

    ProductGridAdapter adapter;
    void initMainContent(){

        context=this;

        setTitle(SpitechUtility.toCamelCase(""));

        gridview = (GridView)findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent intent=new Intent(context, ProductDetails.class);
                // The product_id of the tapped cell's item is handed to ProductDetails.
                intent.putExtra("product_id",list.get(position).getProductId());
                startActivity(intent);

            }
        });

        loadProducts();
    }

    public void onItemClick(int mPosition) {

    }

    void loadProducts(){

        // A fresh list and adapter are bound before the request starts, so the grid shows nothing
        // until the reply arrives.
        list=new ArrayList<>();
        adapter=new ProductGridAdapter(Products.this,list);
        gridview.setAdapter(adapter);

        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("api_key", Config.api_key);
        asyncHttpClient.post(Config.CommonAPI+"get_products", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response=new String(responseBody);
                Log.d(Tag+"similar",response);

                try{

                    JSONObject mainobj=new JSONObject(response);
                    String status_code=mainobj.getString("status_code");
                    if(status_code.equalsIgnoreCase("1")){

                        // message carries the products as a JSON array inside a string, so it is
                        // parsed a second time.
                        JSONArray jsonArray=new JSONArray(mainobj.getString("message"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);

                            ProductsGrid p=new ProductsGrid();
                            p.setProductId(item.getInt("product_id"));
                            p.setProductName(item.getString("name"));
                            p.setMarketPrice(item.getString("market_price"));
                            p.setSalePrice(item.getString("sale_price"));
                            // The photo value is appended to Config.FileLocation to build the full
                            // path that the grid item keeps.
                            p.setPhoto(Config.FileLocation+item.getString("photo"));

                            list.add(p);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
                catch (Exception ex){

                    Log.d(Tag,ex.toString());
                }

                // This redraw is outside the try, so the rows added before any parse error still
                // appear.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures are only logged, so the grid stays empty with no message to the user.
                Log.d(Tag,error.toString());
            }


        });

    }

}
