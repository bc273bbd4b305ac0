/*
 * Loads the top retailers once, on creation, and shows them in a list backed by retailerList. The
 * post carries only the API key. A status_code of "1" turns each element of the message array into
 * a RetailerData row. Any other status shows the server's message as a toast, and a parse error
 * shows Config.ErrorMessage. A progress dialog covers the request from start to finish.
 */
package com.aldetor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.aldetor.adapter.RetailerAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.RetailerData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopRetailers extends AppBaseActivity {
    String Tag ="TopRetailers";
    ListView topRetailerListvew;
    /**
     * Created with the activity and only ever appended to, so the adapter built in appInit keeps
     * pointing at the same list.
     */
    ArrayList<RetailerData> retailerList = new ArrayList<RetailerData>();
    RetailerAdapter retailerAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_retailers);
        appInit();
    }

    void appInit(){
        context = this;
        topRetailerListvew = (ListView)findViewById(R.id.topRetailerListvew);
        retailerAdapter = new RetailerAdapter(context,retailerList);
        topRetailerListvew.setAdapter(retailerAdapter);

        // This runs after the adapter is attached, so rows added by the reply reach the list view
        // once it is notified.
        loadTopRetailers();
    }


    void loadTopRetailers(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);

        httpClient.post(Config.CommonAPI + "top_retailer", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Loading...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // On success, message is a JSON array encoded as a string and is parsed
                        // again. In the other branch the same field is read as plain text for the
                        // toast.
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject mainObject = jArray.getJSONObject(i);
                            RetailerData retailerData = new RetailerData();
                            retailerData.setRetailerId(mainObject.getInt("retailer_id"));
                            retailerData.setCompany(mainObject.getString("company_name"));
                            retailerData.setFirstName(mainObject.getString("first_name"));
                            retailerData.setLastName(mainObject.getString("last_name"));
                            retailerData.setMobile(mainObject.getString("mobile"));
                            retailerData.setCity(mainObject.getString("city"));
                            // The photo field is a full URL: Config.FileLocation plus the returned
                            // file name.
                            retailerData.setPhoto(Config.FileLocation + mainObject.getString("photo"));
                            retailerList.add(retailerData);

                        }
                        retailerAdapter.notifyDataSetChanged();

                    }else{
                        Log.d(Tag, "No Record Found");
                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                    Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
                }
                // This also runs after a failure partway through the array, so rows added before
                // the bad element are shown.
                retailerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network failures are only logged. The list stays as it was, and onFinish still
                // closes the dialog.
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
}
