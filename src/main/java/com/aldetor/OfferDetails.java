/*
 * Loads one offer by the int "offer_id" extra when the screen opens and fills six text views from
 * the get_offer_details reply. On status "1" the message is JSON text for the offer. On any other
 * status the message is plain text shown as a toast. A progress dialog covers the request from
 * start to finish.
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

/**
 * Read-only view of one offer, fetched by its "offer_id" when the screen opens.
 */
public class OfferDetails extends BaseActivity {
    TextView title, amount, offer_type, from_date, to_date, description;
    /**
     * offer_id stays 0 until initMainContent reads it; Bundle.getInt also gives 0 when the key is
     * absent, so such a request asks for offer 0.
     */
    String Tag = "OfferDetails"; Context context; int offer_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_details);
        initMainContent();
    }

    void initMainContent(){
        setTitle("Offer Details");
        context = this;
        title = (TextView) findViewById(R.id.title);
        amount = (TextView) findViewById(R.id.amount);
        offer_type = (TextView) findViewById(R.id.offer_type);
        from_date = (TextView) findViewById(R.id.from_date);
        to_date = (TextView) findViewById(R.id.to_date);
        description = (TextView) findViewById(R.id.description);
        // The intent must carry extras, or getExtras() returns null and this call throws.
        offer_id = getIntent().getExtras().getInt("offer_id");
        loadData();
    }

    void loadData(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("offer_id", offer_id);
        httpClient.post(Config.CommonAPI + "get_offer_details", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Loading....");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // When successful, message holds JSON text for the offer and is parsed a
                        // second time.
                        JSONObject mainObject = new JSONObject(object.getString("message"));
                        title.setText(mainObject.getString("offer_title"));
                        // The amount is read as a double and formatted by SpitechUtility.getRs.
                        amount.setText(SpitechUtility.getRs(mainObject.getDouble("amount")));
                        offer_type.setText(mainObject.getString("offer_type"));
                        // Both dates are passed to getMyDate with the day-abbreviated month-year
                        // pattern dd-MMM-yyyy.
                        from_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", mainObject.getString("from_date")));
                        to_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", mainObject.getString("to_date")));
                        description.setText(mainObject.getString("description"));
                    } else {
                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception error) {
                    // If a field is missing, the views set before it keep their new text and the
                    // ones after it stay blank.
                    Log.d(Tag, error.toString());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d(Tag, throwable.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
}
