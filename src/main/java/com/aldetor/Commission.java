/*
 * Lists the logged-in retailer's commission entries and shows one entry's text on tap. Every
 * onResume builds an empty list and adapter and posts to get_commission with the session's id as
 * retailer_id, so returning to the screen reloads from the server. A tap shows the row's
 * description, or its withdrawal details when is_taken is "1".
 */
package com.aldetor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.adapter.CommissionAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.CommissionData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Commission extends AppBaseActivity {
    Context context;
    String Tag = "Commission";
    ListView listView1;
    ArrayList<CommissionData>list;
    CommissionAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commission);

    }

    @Override
    protected void onResume() {
        // Runs on each resume, including the first one after onCreate, which only sets the layout.
        initMainContent();
        super.onResume();
    }

    void initMainContent(){
        setTitle("My Commission");
        context = this;
        listView1 = (ListView) findViewById(R.id.listView1);
        loadData();
    }

    void loadData(){
        // The list field always points at the newest list, which the click listener reads by
        // position.
        list = new ArrayList<>();
        adapter = new CommissionAdapter(context,list);
        listView1 = (ListView) findViewById(R.id.listView1); listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String description = list.get(position).getDescription();
                // is_taken is trimmed and compared case-insensitively with "1"; any other value
                // keeps the description.
                if(list.get(position).getIsTaken().trim().equalsIgnoreCase("1"))
                    description = list.get(position).getWithdrawalDetails();
                new SweetAlertDialog(Commission.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                        .setCustomImage(R.drawable.logo)
                        .setTitleText("Commission Details")
                        .setContentText(description)
                        .show();
            }
        });
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key); params.put("retailer_id",MySession.getLoggedInId(context));
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<CommissionData> rows = list;
        httpClient.post(Config.CommonAPI + "get_commission", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context,"Loading..");
            }
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d(Tag,result);
                try{
                    JSONObject object = new JSONObject(result);
                    // Any status other than "1" adds nothing and shows no message, leaving the
                    // list empty.
                    if(object.getString("status_code").equalsIgnoreCase("1")){
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for(int x = 0; x < jArray.length(); x++){
                            JSONObject value = jArray.getJSONObject(x);
                            CommissionData commissionData = new CommissionData();
                            // Sn is the 1-based position in the reply; for example, the third
                            // entry gets 3.
                            commissionData.setSn(x + 1);
                            // Every key is required: a missing one throws, is logged in the catch,
                            // and ends the loop with the earlier rows kept.
                            commissionData.setOrderId(value.getString("order_id"));
                            commissionData.setTime(value.getString("time"));
                            commissionData.setDate(value.getString("date"));
                            commissionData.setAmount(value.getString("amount"));
                            commissionData.setDescription(value.getString("description"));
                            commissionData.setIsTaken(value.getString("is_taken"));
                            commissionData.setWithdrawalDetails(value.getString("withdrawal_details"));
                            rows.add(commissionData);                    }
                        adapter.notifyDataSetChanged();
                        SpitechUtility.closeProgress();
                    }
                }
                catch(Exception y){
                    Log.d(Tag,y.toString());
                }
                // These run on every outcome of the reply, so rows added before an exception still
                // show.
                adapter.notifyDataSetChanged();
                SpitechUtility.closeProgress();
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure is only logged; onFinish still closes the progress dialog.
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
