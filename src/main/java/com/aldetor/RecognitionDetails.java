/*
 * Shows one issued prize. On creation it reads an issue id from the launching intent and posts it
 * with the API key to the get_issued_prize_details endpoint. From the reply it fills the date,
 * time, title, HTML description and thumbnail views. Only a reply whose status_code is "1" changes
 * the screen; a failed request or an unparsable reply leaves the views as laid out.
 */
package com.aldetor;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class RecognitionDetails extends AppBaseActivity {
    String Tag = "RecognitionDetails";
    TextView date,time,prize_title;
    WebView prize_details;
    ImageView thumbnail;
    /**
     * Sent as issue_id when the launching intent carries no issue_id extra.
     */
    String issueId = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recognition_details);
        initMainContent();
    }

    void initMainContent(){
        setTitle("Recognition Details");
        context = this;
        init(context);
        date = (TextView)findViewById(R.id.date);
        time = (TextView)findViewById(R.id.time);
        prize_title = (TextView)findViewById(R.id.prize_title);
        prize_details = (WebView)findViewById(R.id.prize_details);
        thumbnail = (ImageView)findViewById(R.id.thumbnail);

        // Must run after the views are found, because the reply handler writes straight into them.
        loadProducts();
    }

    void loadProducts(){
        if (getIntent().hasExtra("issue_id")){
            issueId  = getIntent().getExtras().getString("issue_id");
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("issue_id", String.valueOf(issueId));

        httpClient.post(Config.CommonAPI + "get_issued_prize_details", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // The message field holds a JSON object encoded as a string, so it is
                        // parsed a second time.
                        JSONObject mainObject = new JSONObject(object.getString("message"));
                        // The raw date from the reply is reformatted by SpitechUtility.getMyDate
                        // with the pattern dd-MMM-yyyy before it is shown.
                        date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",mainObject.getString("date")));
                        time.setText(mainObject.getString("time"));
                        prize_title.setText(mainObject.getString("prize_details"));
                        // The description is rendered as HTML with a null base URL, so relative
                        // links or images inside it have no page address to resolve against.
                        prize_details.loadDataWithBaseURL(null, mainObject.getString("description"), "text/html", "utf-8", null);

                        Log.d(Tag,Config.FileLocation  + mainObject.getString("thumbnail"));

                        // The thumbnail URL is Config.FileLocation followed by the file name the
                        // server returns, the same string logged just above.
                        imageLoader.displayImage(Config.FileLocation  + mainObject.getString("thumbnail"),thumbnail);

                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });


    }
}
