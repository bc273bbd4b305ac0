/*
 * Shows three server-fed lists (offers, discount coupons and, for the retailer role only, prizes)
 * and opens a details screen for the tapped row. Every resume rewires the click listeners and
 * starts fresh requests. Each load method makes a new list and adapter, binds them to its
 * ListView, then posts to a CommonAPI endpoint. The async reply parses the "message" JSON array
 * into that same list and notifies the adapter. A status_code other than "1" leaves a list empty
 * so its empty view shows; a parse error keeps whichever rows were added before it.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aldetor.adapter.CouponAdapter;
import com.aldetor.adapter.OfferAdapter;
import com.aldetor.adapter.PrizeAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.OfferData;
import com.aldetor.storage.PrizeData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferZone extends BaseActivity {
    Context context;
    String Tag="OfferZone";
    LinearLayout prizeContainer;
    LinearLayout cashbackContainer;
    LinearLayout discountContainer;
    ListView prizeListview;
    PrizeAdapter prizeAdapter;
    /**
     * Stays null until loadPrize runs, which happens only for the retailer role.
     */
    ArrayList<PrizeData> prizelist;
    ListView discountListview;
    ListView offerListview;
    CouponAdapter discountAdpater;
    ArrayList<OfferData> discountList;
    ArrayList<OfferData> offerList;
    OfferAdapter offerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_zone);
    }

    /**
     * initMainContent runs on every resume, not only once, so coming back from a details screen
     * rebuilds all three lists and sends all requests again.
     */
    @Override
    protected void onResume() {
        initMainContent();
        super.onResume();
    }

    void initMainContent(){
        setTitle("Offer Zone");
        // context is first set here; onCreate does not use it, so nothing reads it before this
        // point.
        context=this;
        prizeContainer=(LinearLayout)findViewById(R.id.prizeContainer);
        cashbackContainer=(LinearLayout)findViewById(R.id.cashbackContainer);
        discountContainer=(LinearLayout)findViewById(R.id.discountContainer);
        prizeListview=(ListView)findViewById(R.id.prizeListView);
        discountListview=(ListView)findViewById(R.id.discountListview);
        offerListview=(ListView)findViewById(R.id.offerListview);
        prizeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent I = new Intent(context, PrizeDetails.class);
                // position indexes prizelist, which is the same list object handed to prizeAdapter
                // in loadPrize, so the tapped row and the list entry match.
                I.putExtra("prize_id", prizelist.get(position).getPrizeId());
                startActivity(I);
            }
        });

        offerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent I = new Intent(context, OfferDetails.class);
                I.putExtra("offer_id", offerList.get(position).getId());
                startActivity(I);
            }
        });

        discountListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent I = new Intent(context, CouponDetails.class);
                I.putExtra("coupon_id", discountList.get(position).getId());
                startActivity(I);
            }
        });
        // Offers and discounts load for every role; prizes are fetched only after the role check
        // below.
        loadOffers();
        loadDiscount();
        // Hidden first on each run, so a role that no longer matches "retailer" on a later resume
        // hides the section again.
        prizeContainer.setVisibility(View.GONE);
        // The role is trimmed and compared case-insensitively, so " Retailer " also matches.
        if(MySession.getRole(context).trim().equalsIgnoreCase("retailer"))
        {
            prizeContainer.setVisibility(View.VISIBLE);
            loadPrize();
        }

    }


    void loadPrize(){
        prizelist=new ArrayList<PrizeData>();
        prizeAdapter=new PrizeAdapter(context,prizelist);
        prizeListview.setAdapter(prizeAdapter);
        // textView1 shows while the list is empty: before the reply arrives, and afterwards if the
        // reply brings no rows or fails.
        prizeListview.setEmptyView(findViewById(R.id.textView1));
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        // Unlike the offer and coupon requests, this one sends no role.
        params.put("api_key",Config.api_key);
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<PrizeData> prizes = prizelist;
        httpClient.post(Config.CommonAPI + "get_prize", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result =new String(responseBody);
                try {
                    JSONObject object =new JSONObject(result);
                    // Success is the string "1" in status_code; any other value skips parsing and
                    // leaves the list empty.
                    if(object.getString("status_code").equalsIgnoreCase("1")){
                        // The array is read back from the string form of "message", so each
                        // element must be an object with the keys read below.
                        JSONArray jArray =new JSONArray(object.getString("message"));
                        for(int row=0;row<jArray.length();row++){
                            JSONObject value=jArray.getJSONObject(row);
                            PrizeData data=new PrizeData();
                            // getInt and getString throw on a missing or mistyped key, which jumps
                            // to the catch and drops that row and every later row.
                            data.setPrizeId(value.getInt("prize_id"));
                            data.setTitle(value.getString("title"));
                            data.setFromDate(value.getString("from_date"));
                            data.setToDate(value.getString("to_date"));
                            data.setDescription(value.getString("description"));
                            prizes.add(data);
                        }
                        prizeAdapter.notifyDataSetChanged();
                        SpitechUtility.setListViewHeightBasedOnChildren(prizeListview);
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // Notified again after the try so rows added before an exception still appear.
                prizeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged; the list stays empty and its empty view shows.
                Log.d(Tag, error.toString());
            }
        });

    }

    /**
     * Same flow as loadPrize, but the request also sends the session role, and rows are keyed by
     * offer_id.
     */
    void loadOffers(){
        offerList=new ArrayList<OfferData>();
        offerAdapter=new OfferAdapter(context,offerList);
        offerListview.setAdapter(offerAdapter);
        offerListview.setEmptyView(findViewById(R.id.textView2));
        AsyncHttpClient httpClient =new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("role", MySession.getRole(context));
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<OfferData> offers = offerList;
        httpClient.post(Config.CommonAPI + "get_offers", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                // Logs the raw reply body before it is parsed.
                Log.d("Offer:",result);
                try{
                    JSONObject object=new JSONObject(result);
                    if(object.getString("status_code").equalsIgnoreCase("1")){
                        JSONArray jArray=new JSONArray(object.getString("message"));
                        for(int row=0;row<jArray.length();row++){
                            JSONObject value=jArray.getJSONObject(row);
                            OfferData data =new OfferData();
                            data.setId(value.getInt("offer_id"));
                            data.setTitle(value.getString("offer_title"));
                            // amount is read as a double and status as an int, so a non-numeric
                            // value in either ends parsing at that row.
                            data.setAmount(value.getDouble("amount"));
                            data.setToDate(value.getString("to_date"));
                            data.setStatus(value.getInt("status"));
                            offers.add(data);
                        }
                        offerAdapter.notifyDataSetChanged();
                        SpitechUtility.setListViewHeightBasedOnChildren(offerListview);
                    }
                } catch (Exception ex) {
                    Log.d(Tag,ex.toString());
                }
                // Also runs after a failed parse, so rows added before the error are shown.
                offerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag,error.toString());
            }
        });

    }


    /**
     * Coupons are stored as OfferData; coupon_id fills the id that the click handler passes on as
     * coupon_id.
     */
    void loadDiscount(){
        discountList=new ArrayList<OfferData>();
        discountAdpater=new CouponAdapter(context,discountList);
        discountListview.setAdapter(discountAdpater);
        discountListview.setEmptyView(findViewById(R.id.textView3));
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("role",MySession.getRole(context));
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<OfferData> coupons = discountList;
        httpClient.post(Config.CommonAPI + "get_coupons", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                try{
                    JSONObject object =new JSONObject(result);
                    if(object.getString("status_code").equalsIgnoreCase("1")) {
                        JSONArray jArray=new JSONArray(object.getString("message"));
                        for(int row=0;row<jArray.length();row++) {
                            JSONObject value=jArray.getJSONObject(row);
                            OfferData data=new OfferData();
                            data.setId(value.getInt("coupon_id"));
                            data.setTitle(value.getString("title"));
                            data.setAmount(value.getDouble("amount"));
                            data.setToDate(value.getString("to_date"));
                            data.setStatus(value.getInt("status"));
                            // coupon_code is the one field read here that offers do not have.
                            data.setCouponCode(value.getString("coupon_code"));
                            coupons.add(data);
                        }
                        discountAdpater.notifyDataSetChanged();
                        SpitechUtility.setListViewHeightBasedOnChildren(discountListview);
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // As in the other loads, a notify after the catch shows any rows parsed before an
                // exception.
                discountAdpater.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag,error.toString());
            }
        });
    }
}
