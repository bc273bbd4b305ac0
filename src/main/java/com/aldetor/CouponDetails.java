/*
 * Shows one discount coupon, fetched from get_coupon_details by the coupon_id extra the screen was
 * started with. The reply's message holds a JSON object as text, whose fields fill the labels.
 * Amounts go through getRs, and both dates go through getMyDate with the pattern "dd-MMM-yyyy".
 * Any status other than "1" shows the server's message as a toast.
 */
package com.aldetor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CouponDetails extends BaseActivity {
    TextView title, amount, min_purchase_amount, next_purchase_amount, from_date, to_date, coupon_code, description;
    String Tag = "CouponDetails"; Context context; int coupon_id = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_details);
        initMainContent();
    }

    void initMainContent(){
        setTitle("Discount Coupon Details");
        context = this;
        title = (TextView) findViewById(R.id.title);
        amount = (TextView) findViewById(R.id.amount);
        min_purchase_amount = (TextView) findViewById(R.id.min_purchase_amount);
        next_purchase_amount = (TextView) findViewById(R.id.next_purchase_amount);
        from_date = (TextView) findViewById(R.id.from_date); to_date = (TextView) findViewById(R.id.to_date);
        coupon_code = (TextView) findViewById(R.id.coupon_code); description = (TextView) findViewById(R.id.description);
        // The starting intent must carry extras; a missing coupon_id key reads as 0, and that 0 is
        // sent.
        coupon_id = getIntent().getExtras().getInt("coupon_id");
        loadData();
    }

    void loadData(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key); params.put("coupon_id",coupon_id);
        httpClient.post(Config.CommonAPI + "get_coupon_details", params, new AsyncHttpResponseHandler() {
            // The progress dialog shown here closes in onFinish after either success or failure.
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context,"Loading....");
            }
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d(Tag,result);
                try{
                    JSONObject object = new JSONObject(result);
                    if(object.getString("status_code").equalsIgnoreCase("1")){
                        // "message" holds the coupon as JSON text, so it is parsed again into an
                        // object.
                        JSONObject mainObject = new JSONObject(object.getString("message"));
                        // Labels are set one by one, so a missing or non-numeric key throws
                        // midway. Earlier labels stay filled and later ones stay unchanged.
                        title.setText(mainObject.getString("title"));
                        amount.setText(SpitechUtility.getRs(mainObject.getDouble("amount")));
                        from_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",mainObject.getString("from_date")));
                        to_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",mainObject.getString("to_date")));
                        min_purchase_amount.setText(SpitechUtility.getRs(mainObject.getDouble("min_purchase_amount")));
                        next_purchase_amount.setText(SpitechUtility.getRs(mainObject.getDouble("next_purchase_amount")));
                        description.setText(mainObject.getString("description"));
                        coupon_code.setText(mainObject.getString("coupon_code"));

                    }
                    else{
                        Toast.makeText(context,object.getString("message"), Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception error){
                    Log.d(Tag,error.toString());
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure is only logged, and the labels stay as they were.
                Log.d(Tag,throwable.toString());
            }
            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
}
