/*
 * Shows the page for one product type: a grid of its categories and two horizontal rows of
 * top-selling and most-selling products. onCreateView reads the "type" and "type_id" arguments,
 * builds each adapter over its own empty list, and only then starts requests keyed by type_id.
 * Each success handler parses a JSON array, appends the items to its own list and notifies the
 * matching adapter, so these lists are the state shared between the views and the network
 * callbacks. Tapping a product opens ProductDetails with its id. onCategoryClickListener turns a
 * category position into a ProductListing launch, and the category adapter is given this fragment.
 */
package com.aldetor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldetor.adapter.LatestProductAdapter;
import com.aldetor.adapter.TypeCategoriesAdapter;
import com.aldetor.custom.RecyclerItemClickListener;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.Product;
import com.aldetor.storage.TypeProductCategory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductType extends BaseFragment {

    String Tag = "ProductType";
    /**
     * Both defaults are overwritten by the fragment arguments in onCreateView.
     */
    String productType = "Product Type";
    String typeId = "0";

    ProgressDialog progress;

    TextView txt_h1, txt_h3;

    private RecyclerView topSelling;
    private LatestProductAdapter topSellingAdapter;
    private ArrayList<Product> topSellingList;

    private RecyclerView mostSelling;
    private LatestProductAdapter mostSellingAdapter;
    private ArrayList<Product> mostSellingList;
    GridView categoriesGridView;
    ArrayList<TypeProductCategory> categoriesList;
    TypeCategoriesAdapter typeCategoriesAdapter;

    /**
     * No arguments are set here, so the caller must call setArguments with "type" and "type_id"
     * strings before the fragment is shown; otherwise getArguments() returns null and onCreateView
     * throws.
     */
    public static FragmentProductType newInstance() {
        FragmentProductType fragment = new FragmentProductType();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root is not attached here and is returned for the
        // fragment system to add.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_product_type, null);
        productType = getArguments().getString("type");
        typeId = getArguments().getString("type_id");
        // The title is the type name after SpitechUtility.toCamelCase; the headings below use the
        // raw value.
        getActivity().setTitle(SpitechUtility.toCamelCase(productType));
        txt_h1 = (TextView) root.findViewById(R.id.txt_h1);
        txt_h3 = (TextView) root.findViewById(R.id.txt_h3);
        // For a type "Shoes", this heading reads "Most Selling Shoes" and txt_h3 reads "Top
        // Shoes".
        txt_h1.setText("Most Selling " + productType);
        txt_h3.setText("Top " + productType);

        categoriesList = new ArrayList<>();
        // The adapter receives this fragment as well as the list it displays.
        typeCategoriesAdapter = new TypeCategoriesAdapter(this,categoriesList);
        categoriesGridView = (GridView) root.findViewById(R.id.categoriesGridView);
        categoriesGridView.setAdapter(typeCategoriesAdapter);
        categoriesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // Top Selling Product
        topSellingList = new ArrayList<>();
        topSelling = (RecyclerView) root.findViewById(R.id.topSelling);
        topSellingAdapter = new LatestProductAdapter(getActivity(), topSellingList);
        // A horizontal LinearLayoutManager shows the products as a single row that scrolls
        // sideways.
        RecyclerView.LayoutManager topSellingLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        topSelling.setLayoutManager(topSellingLayoutManager);
        topSelling.setItemAnimator(new DefaultItemAnimator());
        topSelling.setAdapter(topSellingAdapter);

        // The tapped position indexes topSellingList, so topSellingList must hold the same items,
        // in the same order, as topSellingAdapter displays.
        topSelling.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProductDetails.class);
                intent.putExtra("product_id", topSellingList.get(position).getProductId());
                startActivity(intent);
            }
        }));

        //Most Selling Product
        mostSelling = (RecyclerView) root.findViewById(R.id.mostSelling);
        mostSellingList = new ArrayList<>();

        mostSellingAdapter = new LatestProductAdapter(getActivity(), mostSellingList);
        RecyclerView.LayoutManager mostSellingLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mostSelling.setLayoutManager(mostSellingLayoutManager);
        mostSelling.setItemAnimator(new DefaultItemAnimator());

        mostSelling.setAdapter(mostSellingAdapter);
        mostSelling.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProductDetails.class);
                // position indexes mostSellingList, so that list must match what
                // mostSellingAdapter shows, item for item and in the same order.
                intent.putExtra("product_id", mostSellingList.get(position).getProductId());
                startActivity(intent);
            }
        }));
        // The requests start only after every list and adapter exists, because each success
        // handler appends to a list and notifies its adapter. Responses may arrive in any order;
        // each one touches only its own list.
        loadCategory(typeId);
        loadTopSellingProduct(typeId);


        loadMostSellingProduct(typeId);
        loadBanner(typeId);

        return root;
    }

    /**
     * Posts type_id and api_key to get_categories. On status "1", it turns each entry into a
     * TypeProductCategory and then resizes the grid.
     */
    private void loadCategory(String type_id){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("type_id",type_id);
        params.put("api_key",Config.api_key);

        client.post(Config.CommonAPI + "get_categories", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")){
                        // "message" is itself JSON text, so it is parsed a second time into the
                        // array of categories.
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int k = 0; k < jArray.length(); k++){
                            JSONObject value = jArray.getJSONObject(k);
                            TypeProductCategory productCategory = new TypeProductCategory();
                            productCategory.setCategoryId(value.getString("category_id"));
                            productCategory.setCategory(value.getString("category"));
                            // The server's thumbnail value is appended to Config.FileLocation to
                            // form the image location.
                            productCategory.setThumbnail(Config.FileLocation + value.getString("thumbnail"));
                            // Entries are added to whatever the list already holds; nothing clears
                            // it first.
                            categoriesList.add(productCategory);
                        }
                    }

                    typeCategoriesAdapter.notifyDataSetChanged();

                } catch (JSONException ex){
                    Log.d(Tag,ex.toString());
                }

                // Notifying after the try also covers a parse error partway through: categories
                // added before the failing entry are still shown.
                typeCategoriesAdapter.notifyDataSetChanged();
                // The grid's height is set from its children only when at least one category was
                // loaded; with none, it keeps its laid-out height.
                if (typeCategoriesAdapter.getCount()>0){
                    SpitechUtility.setGridViewHeightBasedOnChildren(categoriesGridView,3);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request is only logged, and the grid stays empty.
                Log.d(Tag,throwable.toString());
            }
        });
    }

    /**
     * Same endpoint as the most-selling row, with is_top_selling=1. Results go into topSellingList.
     */
    void loadTopSellingProduct(String typeId) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("type_id", typeId);
        params.put("api_key", Config.api_key);
        // Sent as the form value "1"; this flag is the only parameter that differs from
        // loadMostSellingProduct.
        params.put("is_top_selling",1);
        String url = Config.CommonAPI + "get_product_list";
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);

                    // Unlike the forgot-password check, the status here is not trimmed, so only
                    // "1" exactly counts as success.
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(object.getString("message"));

                        for (int i1 = 0; i1 < jArray.length(); i1++) {
                            JSONObject value = jArray.getJSONObject(i1);
                            Product data = new Product();
                            // product_id is read with getInt, so a non-numeric id throws into the
                            // catch, ending the loop with the earlier products kept.
                            data.setProductId(value.getInt("product_id"));
                            data.setProductName(value.getString("name"));
                            data.setMarketPrice(value.getString("market_price"));
                            data.setSalePrice(value.getString("sale_price"));
                            data.setRetailerMargin(value.getString("retailer_margin"));
                            // The server's photo value is appended to Config.FileLocation, as with
                            // the category thumbnails.
                            data.setPhoto(Config.FileLocation + value.getString("photo"));
                            topSellingList.add(data);
                        }
                        topSellingAdapter.notifyDataSetChanged();
                    }

                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // Runs even after a parse error, so products added before the failure are
                // displayed.
                topSellingAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                // A failed request is only logged; the row stays empty.
                Log.d(Tag, throwable.toString());

            }
        });
    }

    /**
     * Mirrors loadTopSellingProduct, but sends is_most_selling=1, fills mostSellingList, and logs
     * the body under "MostSelling".
     */
    void loadMostSellingProduct(String typeId) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("type_id", typeId);
        params.put("api_key", Config.api_key);
        params.put("is_most_selling",1);
        String url = Config.CommonAPI + "get_product_list";
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d("MostSelling", result);
                try {
                    JSONObject object = new JSONObject(result);

                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(object.getString("message"));

                        for (int i1 = 0; i1 < jArray.length(); i1++) {
                            JSONObject value = jArray.getJSONObject(i1);
                            Product data = new Product();
                            data.setProductId(value.getInt("product_id"));
                            data.setProductName(value.getString("name"));
                            data.setMarketPrice(value.getString("market_price"));
                            data.setSalePrice(value.getString("sale_price"));
                            data.setRetailerMargin(value.getString("retailer_margin"));
                            data.setPhoto(Config.FileLocation + value.getString("photo"));
                            // Fills only this row's list, so a product returned by both requests
                            // appears in both rows.
                            mostSellingList.add(data);
                        }
                        mostSellingAdapter.notifyDataSetChanged();
                    }

                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // Runs even after a parse error, so products added before the failure are
                // displayed.
                mostSellingAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                Log.d(Tag, throwable.toString());

            }
        });
    }

    /**
     * position must be a valid index into categoriesList, which only loadCategory fills. For
     * example, position 0 sends this page's typeId together with the first category's id and name
     * to ProductListing.
     */
    public void onCategoryClickListener(int position){
        Intent intent = new Intent(getActivity(), ProductListing.class);
        intent.putExtra("type_id", typeId);
        intent.putExtra("category_id", categoriesList.get(position).getCategoryId());
        intent.putExtra("category", categoriesList.get(position).getCategory());
        startActivity(intent);
    }
}
