/*
 * Shows one product's details, fetched from the server by the product id passed in the starting
 * Intent, and lets the user add it to the cart. initMainContent binds the views and sets up empty
 * lists behind each adapter, then calls loadProductDetails. Its response handler fills the text
 * views and appends to those same lists, so each adapter only needs a notify. The out-of-stock
 * flag set during loading decides whether the add-to-cart button posts to add_to_cart or shows an
 * error dialog. Taps on recommended or similar items open a new ProductDetails for that product,
 * and taps on a thumbnail swap the main image.
 */
package com.aldetor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.adapter.DeliverySpecificationAdapter;
import com.aldetor.adapter.LatestProductAdapter;
import com.aldetor.adapter.OtherImageAdapter;
import com.aldetor.adapter.ProductSpecificationAdapter;
import com.aldetor.custom.RecyclerItemClickListener;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.OtherImage;
import com.aldetor.storage.Product;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetails extends BaseActivity {
    /**
     * Read from the "product_id" extra in initMainContent and sent both to get_product_details and
     * to add_to_cart.
     */
    int product_id;
    /**
     * rp, mrp, recom_selling_price and earning receive the retailer pricing lines; txt_sale_price,
     * txt_market_price, txt_emi and offer receive the shopper-facing values.
     */
    TextView rp,mrp,recom_selling_price,earning,txt_name,txt_sale_price,txt_market_price,txt_emi,offer;
    TextView txt_save;
    /**
     * A WebView rather than a TextView, because the description arrives as HTML and is loaded as
     * text/html.
     */
    WebView txt_description;
    /**
     * Only one of customer_box or retailer_box is left visible, chosen by session role;
     * recom_container and similar_container are hidden when their lists come back empty.
     */
    LinearLayout customer_box,retailer_box,recom_container,similar_container;
    Button btnAddToCart;
    ImageView img_photo;
    ListView delivery_spec,product_spec;
    /**
     * Each of these lists is created once and handed to its adapter, then only appended to, so the
     * adapter sees new rows without being rebuilt.
     */
    ArrayList<Product> deleverySpecList;
    DeliverySpecificationAdapter deliverySpecAdapter;
    ArrayList<Product> productSpecList;
    ProductSpecificationAdapter productSpecAdapter;
    String Tag="ProductDetails";
    SpiTechImageLoader spiTechImageLoader;
    /**
     * Empty until initMainContent reads the device id; sent as device_id with every add_to_cart
     * request.
     */
    String deveice_id="";
    private RecyclerView recomendProductListView;
    private ArrayList<Product> recomendProductList;
    private LatestProductAdapter recommendProductAdapter;
    private RecyclerView similarProductListView;
    private ArrayList<Product>  similarProductList;
    private LatestProductAdapter similarProductAdapter;
    private ArrayList<OtherImage> otherImageList;
    private RecyclerView otherImagesListView;
    private OtherImageAdapter  otherImageAdapter;
    /**
     * Starts false and is only set to true by the load callback, so a tap before loading finishes
     * posts to the cart.
     */
    boolean is_out_of_stock = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initMainContent, because every findViewById there looks up
        // a view in it.
        setContentView(R.layout.product_details);
        initMainContent();
    }

    void initMainContent(){
        // Assigned first, because setCart, every adapter and every click listener below use
        // context.
        context=this;
        setCart(context);
        customer_box = (LinearLayout) findViewById(R.id.customer_box);
        retailer_box = (LinearLayout) findViewById(R.id.retailer_box);
        recom_container = (LinearLayout) findViewById(R.id.recom_container);
        similar_container = (LinearLayout) findViewById(R.id.similar_container);
        deveice_id = SpitechUtility.getDeviceInfo("device_id",context);

        // getExtras() is null when the Intent carries no extras, which would throw here; if the
        // key is simply missing, getInt yields 0 and that id is sent to the API.
        product_id =getIntent().getExtras().getInt("product_id");
        rp  = (TextView) findViewById(R.id.rp);
        mrp  = (TextView) findViewById(R.id.mrp);
        recom_selling_price  = (TextView) findViewById(R.id.recom_selling_price);
        earning  = (TextView) findViewById(R.id.earning);
        txt_save  = (TextView) findViewById(R.id.txt_save);
        offer  = (TextView) findViewById(R.id.offer);


        txt_name  = (TextView) findViewById(R.id.txt_name);
        img_photo  = (ImageView) findViewById(R.id.img_photo);

        txt_sale_price = (TextView) findViewById(R.id.txt_sale_price);
        txt_market_price = (TextView) findViewById(R.id.txt_market_price);
        txt_emi = (TextView) findViewById(R.id.txt_emi);
        txt_description = (WebView) findViewById(R.id.txt_description);

        btnAddToCart = (Button) findViewById(R.id.btnAddToCart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flag is only set once details have loaded and show the product out of
                // stock. Until then a tap goes straight to addToCart.
                if(is_out_of_stock) {
                    String msg = "This product is out of stock";
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(Config.MessageHeader)
                            .setContentText(msg)
                            .show();
                } else {
                    // The quantity is always "1"; each tap sends its own add_to_cart request.
                    addToCart("1");
                }
            }
        });

     /* Recommended product row */
        recomendProductList = new ArrayList<>();
        recomendProductListView = (RecyclerView) findViewById(R.id.recomendProductListView);
        recommendProductAdapter = new LatestProductAdapter(context,recomendProductList);
        // Horizontal, non-reversed layout, so items scroll sideways in a single row.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recomendProductListView.setLayoutManager(mLayoutManager);
        recomendProductListView.setItemAnimator(new DefaultItemAnimator());
        recomendProductListView.setAdapter(recommendProductAdapter);
        // Opens a fresh ProductDetails on top of this one, so browsing related items stacks
        // activities on the back stack.
        recomendProductListView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent intent = new Intent(context,ProductDetails.class);
                // position indexes recomendProductList directly, which matches the adapter because
                // both share the same list.
                intent.putExtra("product_id", recomendProductList.get(position).getProductId());
                startActivity(intent);
            }
        }));



     /* Similar product row */
        similarProductList = new ArrayList<>();
        similarProductListView = (RecyclerView) findViewById(R.id.similarProductListView);
        similarProductAdapter = new LatestProductAdapter(context,similarProductList);
        RecyclerView.LayoutManager sLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        similarProductListView.setLayoutManager(sLayoutManager);
        similarProductListView.setItemAnimator(new DefaultItemAnimator());
        similarProductListView.setAdapter(similarProductAdapter);
        // Same pattern as the recommended row, but reading from similarProductList.
        similarProductListView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent intent = new Intent(context,ProductDetails.class);
                intent.putExtra("product_id", similarProductList.get(position).getProductId());
                startActivity(intent);
            }
        }));


     /* Other Image */
        otherImageList = new ArrayList<>();
        otherImagesListView = (RecyclerView) findViewById(R.id.otherImagesListView);
        otherImageAdapter = new OtherImageAdapter(context,otherImageList);
        RecyclerView.LayoutManager oLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        otherImagesListView.setLayoutManager(oLayoutManager);
        otherImagesListView.setItemAnimator(new DefaultItemAnimator());
        otherImagesListView.setAdapter(otherImageAdapter);
        // Shows the tapped thumbnail in the main image; any exception, such as a stale position,
        // is caught and ignored.
        otherImagesListView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                try{
                    if(otherImageList.get(position).getPhoto()!=null&&!otherImageList.get(position).getPhoto().equalsIgnoreCase("")){
                        String image_name = otherImageList.get(position).getPhoto().toString();
                        imageLoader.displayImage(image_name,img_photo);
                    }
                } catch (Exception e) {

                }
            }
        }));






        /* Delevery Specification */
        deleverySpecList = new ArrayList<>();
        // Delivery rows use Product objects that only carry a delivery spec value.
        deliverySpecAdapter = new DeliverySpecificationAdapter(context,deleverySpecList);
        delivery_spec=(ListView) findViewById(R.id.delivery_spec);
        delivery_spec.setAdapter(deliverySpecAdapter);

       /* Product Specification */
        productSpecList = new ArrayList<>();
        productSpecAdapter = new ProductSpecificationAdapter(context,productSpecList);
        product_spec=(ListView) findViewById(R.id.product_spec);
        product_spec.setAdapter(productSpecAdapter);

        spiTechImageLoader = new SpiTechImageLoader(context);
        init(context);
        // Any role other than "customer", compared without case, shows retailer_box and hides
        // customer_box; for customers retailer_box keeps its layout visibility.
        if (MySession.getRole(context).equalsIgnoreCase("customer")){
            customer_box.setVisibility(View.VISIBLE);
        } else {
            retailer_box.setVisibility(View.VISIBLE);
            customer_box.setVisibility(View.GONE);
        }
        // Runs last so every list, adapter and view the response handler writes to already exists.
        loadProductDetails(product_id);
    }

    void loadProductDetails(int product_id) {
        /* Call the API */
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("product_id", product_id);
        // Asynchronous; the handler callbacks below run after this method returns.
        httpClient.post(Config.CommonAPI+"get_product_details", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed in onFinish, which runs after either
                // success or failure.
                SpitechUtility.showProgress(context,"Loadin...");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before JSON parsing.
                String result = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only status_code "1" is parsed. Any other value skips straight to the
                    // trailing notifies and visibility checks, which then hide the empty image,
                    // recommended and similar rows.
                    if(object.getString("status_code").equalsIgnoreCase("1")) {
                        // "message" holds the product as a JSON string, so it is read as a string
                        // and parsed a second time.
                        JSONObject mainData = new JSONObject(object.getString("message").toString());

                        setTitle(SpitechUtility.toCamelCase(mainData.getString("name")));
                        txt_name.setText(SpitechUtility.toCamelCase(mainData.getString("name")));
                        // The server sends only a file name, so Config.FileLocation is prepended
                        // to build the image URL.
                        imageLoader.displayImage(Config.FileLocation + mainData.getString("featured_image"), img_photo);
                        // A null base URL means relative links in the description have nothing to
                        // resolve against.
                        txt_description.loadDataWithBaseURL(null, mainData.getString("description"), "text/html", "utf-8", null);
                        txt_emi.setText("EMI Available at Rs." + mainData.getString("emi") );
                        txt_sale_price.setText(SpitechUtility.getRs(mainData.getDouble("sale_price")));
                        txt_market_price.setText(SpitechUtility.getRs(mainData.getDouble("market_price")));
                        SpitechUtility.setStrikeThrough(txt_market_price);
                        Double sale_price = mainData.getDouble("sale_price");
                        Double retailer_margin = mainData.getDouble("retailer_margin");
                        // Retailer price is sale price minus margin, e.g. sale 800 and margin 100
                        // give getRs(700.0).
                        String retaielr_price = SpitechUtility.getRs(sale_price - retailer_margin);
                        String rec_sp = "Recommended Selling Price : " + SpitechUtility.getRs(sale_price);
                        String mrp = "MRP : " + SpitechUtility.getRs(mainData.getDouble("market_price"));
                        String your_earning = "Your Earning : " + SpitechUtility.getRs(mainData.getDouble("retailer_margin"));
                        rp.setText(retaielr_price);
                        recom_selling_price.setText(rec_sp);
                        // Qualified with ProductDetails.this because the local String mrp above
                        // shadows the TextView field.
                        ProductDetails.this.mrp.setText(mrp);
                        earning.setText(your_earning);
                        // Savings are market price minus sale price, e.g. 1000 and 800 give "Save
                        // " followed by getRs(200.0).
                        Double save = (mainData.getDouble("market_price")-sale_price);
                        txt_save.setText("Save "+SpitechUtility.getRs(save));
                        // The offer applies when the product is in stock and offer_for equals the
                        // session role or "Both", ignoring case. The offer label then shows the
                        // cashback.
                        if(mainData.getInt("out_of_stock")!=1 && (mainData.getString("offer_for").equalsIgnoreCase(MySession.getRole(context))||mainData.getString("offer_for").equalsIgnoreCase("Both"))) {
                            offer.setVisibility(View.VISIBLE);
                            String str_offer = mainData.getString("amount").toString();
                            // A type of "%" marks a percentage, e.g. amount "10" becomes "10%
                            // Cashback"; any other type gives "10 Cashback".
                            if(mainData.getString("type").equalsIgnoreCase("%")) {
                                str_offer   += "%";
                            }
                            str_offer += " Cashback";
                            offer.setText(str_offer);
                        } else {
                            // Out of stock, or no offer matches. The offer label then doubles as the
                            // "Out of Stock" notice.
                            if(mainData.getInt("out_of_stock")==1) {
                                // Out-of-stock status always lands in this branch, because
                                // out_of_stock equal to 1 fails the first test of the offer
                                // condition.
                                is_out_of_stock = true;
                                btnAddToCart.setText("Out of stock");
                                offer.setVisibility(View.VISIBLE);
                                offer.setText("Out of Stock");
                            } else {
                                offer.setVisibility(View.GONE);
                            }
                        }

                        // A missing key in any entry throws and jumps to the catch, skipping the
                        // remaining arrays; items already added stay in their lists.
                        JSONArray jArray = mainData.getJSONArray("aSimilar");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            Product product = new Product();
                            product.setProductId(value.getInt("product_id"));
                            product.setProductName(value.getString("name"));
                            product.setMarketPrice(value.getString("market_price"));
                            product.setSalePrice(value.getString("sale_price"));
                            product.setRetailerMargin(value.getString("retailer_margin"));
                            product.setPhoto(Config.FileLocation + value.getString("photo"));
                            similarProductList.add(product);
                        }
                        similarProductAdapter.notifyDataSetChanged();

                        // Recommended items are parsed exactly like similar ones but go into
                        // recomendProductList.
                        jArray = mainData.getJSONArray("aRecommend");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            Product product = new Product();
                            product.setProductId(value.getInt("product_id"));
                            product.setProductName(value.getString("name"));
                            product.setMarketPrice(value.getString("market_price"));
                            product.setSalePrice(value.getString("sale_price"));
                            product.setRetailerMargin(value.getString("retailer_margin"));
                            product.setPhoto(Config.FileLocation+value.getString("photo"));
                            recomendProductList.add(product);
                        }
                        recommendProductAdapter.notifyDataSetChanged();

                        // Each delivery entry contributes only its "value" string.
                        jArray = mainData.getJSONArray("aDeliverySep");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            Product product = new Product();
                            product.setDeliverySpecValue(value.getString("value").toString());
                            deleverySpecList.add(product);
                        }
                        deliverySpecAdapter.notifyDataSetChanged();
                        // Called after notifyDataSetChanged so the height is computed from the
                        // rows just added.
                        SpitechUtility.setListViewHeightBasedOnChildren(delivery_spec);

                        // Product specs keep both a field label and its value for each row.
                        jArray = mainData.getJSONArray("aProductSep");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            Product product = new Product();
                            product.setProductSpecField(value.getString("field").toString());
                            product.setProductSpecValue(value.getString("value").toString());
                            productSpecList.add(product);
                        }
                        productSpecAdapter.notifyDataSetChanged();
                        // As with the delivery list, resized only after the adapter has been
                        // notified.
                        SpitechUtility.setListViewHeightBasedOnChildren(product_spec);

                        jArray = mainData.getJSONArray("aOtherImages");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            OtherImage data = new OtherImage();
                            data.setImageId(value.getInt("image_id"));
                            // image_id is stored alongside a URL built the same way as the product
                            // photos.
                            data.setPhoto(Config.FileLocation+value.getString("image"));
                            otherImageList.add(data);
                        }
                        otherImageAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the screen keeps whatever was filled before
                    // the error.
                    Log.d(Tag,e.toString());
                }

                // These notifies run whether or not parsing succeeded, so rows added before an
                // exception are still shown.
                similarProductAdapter.notifyDataSetChanged();
                recommendProductAdapter.notifyDataSetChanged();
                deliverySpecAdapter.notifyDataSetChanged();
                productSpecAdapter.notifyDataSetChanged();
                otherImageAdapter.notifyDataSetChanged();

                // Hiding is one-way; nothing here makes these views visible again, which suffices
                // because each ProductDetails loads only once.
                if(otherImageAdapter.getItemCount()==0) {
                    otherImagesListView.setVisibility(View.GONE);
                }

                if(recommendProductAdapter.getItemCount()==0) {
                    recom_container.setVisibility(View.GONE);
                }

                if(similarProductAdapter.getItemCount()==0) {
                    similar_container.setVisibility(View.GONE);
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
                // Only logs; the list containers keep their layout visibility because the empty
                // checks run only in onSuccess.
                Log.d(Tag,error.toString());
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both onSuccess and onFailure, so the progress dialog closes either
                // way.
                SpitechUtility.closeProgress();
            }
        });
    }

    /**
     * Posts the current product_id with the given quantity, device id, session role and logged-in
     * user id.
     */
    void addToCart(String qty){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("device_id",deveice_id);
        params.put("product_id", product_id);
        params.put("qty",qty);
        // The unit id is always "1".
        params.put("unit_id","1");
        params.put("role", MySession.getRole(context));
        params.put("user_id", MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI+"add_to_cart", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(result);
                    // Any response that parses and has a "message" is shown as a toast and then
                    // opens Cart, whatever status it reports.
                    String msg = object.getString("message").trim();
                    Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(context,Cart.class);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d(Tag,e.toString());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
                Log.d(Tag,error.toString());
            }
        });
        // Runs as soon as the request is queued, before the server has replied.
        setCart(context);
    }
}
