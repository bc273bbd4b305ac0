/*
 * Builds the shopping home screen and wires every link and button to start another activity. It
 * then starts two independent asynchronous requests. The first turns each product type into a
 * button and shows the first type's fragment. The second fills the horizontal brands row. The
 * brands adapter and the brand click listener share brandList, which loadBrands fills in place
 * before telling the adapter to redraw. setContentView must run before initMainContent, because
 * every view there is looked up in that layout. setCart runs again on every resume.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldetor.adapter.BrandAdapter;
import com.aldetor.custom.RecyclerItemClickListener;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.BrandData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shopping home: one button per product type (the chosen one shown in a FragmentProductType),
 * a search box, the brands row, the All Products and Top Retailers links and the cart FAB.
 */
public class MainActivity extends BaseActivity {
    String Tag = "MainActivity";
    /**
     * Assigned at the start of initMainContent; the anonymous listeners and request handlers below
     * all use it.
     */
    Context context;

    FloatingActionButton fab;
    LinearLayout types;
    EditText search;
    Button btn_search;
    TextView lnk_all_products;
    TextView lnk_top_retailers;

    RecyclerView brands;
    BrandAdapter brandAdapter;
    ArrayList<BrandData> brandList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init(this);
        initMainContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so returning here from another screen
        // such as Cart calls it again.
        setCart(this);
    }

    void initMainContent() {
        // Must be set before any listener or request below can run, because they all build intents
        // or dialogs from it.
        context = this;
        fab = (FloatingActionButton) findViewById(R.id.fab);
        types = (LinearLayout) findViewById(R.id.types);
        search = (EditText) findViewById(R.id.search);
        btn_search = (Button) findViewById(R.id.btn_search);
        lnk_all_products = (TextView) findViewById(R.id.lnk_all_products);
        lnk_top_retailers = (TextView) findViewById(R.id.lnk_top_retailers);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Cart.class);
                startActivity(intent);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action opens results; any other action returns false
                // so the default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    openSearch();
                    return true;
                }
                return false;
            }
        });

        lnk_all_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductListing.class);
                // ProductListing receives all_product set to 1 instead of the brand_id and brand
                // extras that a brand tap sends.
                intent.putExtra("all_product", 1);
                startActivity(intent);
            }
        });

        lnk_top_retailers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TopRetailers.class);
                startActivity(intent);
            }
        });

        // The adapter keeps this same list object, and loadBrands appends into it. Replacing the
        // field with a new list later would leave the adapter showing the old one.
        brandList = new ArrayList<>();
        brandAdapter = new BrandAdapter(context, brandList);
        brands = (RecyclerView) findViewById(R.id.brands);
        brands.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        brands.setAdapter(brandAdapter);
        brands.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, ProductListing.class);
                // The position indexes brandList directly, which matches because the adapter draws
                // exactly that list.
                intent.putExtra("brand_id", brandList.get(position).getBrandId());
                intent.putExtra("brand", brandList.get(position).getBrand());
                startActivity(intent);
            }
        }));

        // Both requests start at once and their replies can arrive in either order; they touch
        // separate views.
        loadProductTypes();
        loadBrands();
    }

    void openSearch() {
        Intent intent = new Intent(context, SearchResult.class);
        // The query is sent exactly as typed, untrimmed and possibly empty.
        intent.putExtra("query", search.getText().toString());
        startActivity(intent);
    }

    /** Shows one product type in the fragment container. */
    void showType(String type, String typeId) {
        // Each call builds a new fragment with the type and type_id arguments and replaces
        // whatever the container held. The transaction is not added to the back stack, so Back
        // leaves the activity instead of returning to the previous type.
        FragmentProductType fragment = FragmentProductType.newInstance();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("type_id", typeId);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    void loadProductTypes() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        httpClient.post(Config.CommonAPI + "get_product_types", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed in onFinish, which runs after either
                // success or failure.
                SpitechUtility.showProgress(context, "Loading....");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // The message field is JSON text holding an array, parsed a second time;
                        // each entry needs string fields type and type_id.
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            // These are final so that each button's listener keeps its own entry's
                            // values rather than the loop's last ones.
                            final String type = value.getString("type");
                            final String typeId = value.getString("type_id");
                            Button button = new Button(context);
                            button.setText(type);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showType(type, typeId);
                                }
                            });
                            // Buttons are appended after any already in the types layout, in the
                            // order the server lists them.
                            types.addView(button);
                            // The first entry is also shown at once, so the container is never
                            // empty after a good reply. For example, a reply of [Shoes, Bags] adds
                            // two buttons and shows Shoes. An empty array adds no buttons and
                            // shows no fragment.
                            if (i == 0) {
                                showType(type, typeId);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // An entry that fails to parse stops the loop; buttons added before it stay on
                    // screen.
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }

    void loadBrands() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        httpClient.post(Config.CommonAPI + "get_brands", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // Each entry needs an int brand_id and the strings brand and thumbnail.
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            BrandData data = new BrandData();
                            data.setBrandId(value.getInt("brand_id"));
                            data.setBrand(value.getString("brand"));
                            // The thumbnail is stored as a full location by prefixing
                            // Config.FileLocation to the relative path from the server.
                            data.setThumbnail(Config.FileLocation + value.getString("thumbnail"));
                            brandList.add(data);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // Runs after the try block, so the row is redrawn even on a bad status or a parse
                // error, showing whatever entries were appended before it.
                brandAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network error brandList stays empty and the row is never redrawn.
                Log.d(Tag, error.toString());
            }
        });
    }
}
