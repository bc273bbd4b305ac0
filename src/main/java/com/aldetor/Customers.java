/*
 * Lists the logged-in retailer's customers from the "get_customers" endpoint with a count label.
 * Tapping a row opens CustomerView, and the create button opens CustomersManage with customer id
 * 0. onCreate only sets the layout and title. onResume calls appInit, so the views are bound again
 * and the list reloads each time the screen comes back to the front, such as after a customer is
 * added. loadData puts in a new list and adapter before posting, and the reply adds one
 * CustomerData per row and sets the total.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.adapter.CustomerAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.CustomerData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Customers extends AppBaseActivity {

    String Tag = "Customers";
    Context context;

    TextView lbl_total;
    /**
     * Number of rows in the last "1" reply. It is reset to 0 for each reply, counted as a double
     * and cast to int for the label.
     */
    double
            total = 0.0;


    CustomerAdapter adapter;
    ArrayList<CustomerData> list;
    ListView listView1;
    Button btnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_list);
        setTitle("My Customers");
        init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appInit();
    }

    void appInit() {
        context = this;


        lbl_total = (TextView) findViewById(R.id.lbl_total);
        btnCreate = (Button) findViewById(R.id.btnCreate);

        listView1 = (ListView) findViewById(R.id.listView1);

        // The listener reads the list field when a row is tapped, and loadData has set it to the
        // list the adapter shows.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CustomerView.class);
                // CustomerView reads this key as the customer to fetch.
                intent.putExtra("customer_id", list.get(position).getCustomerId());
                startActivity(intent);
            }
        });


        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CustomersManage.class);
                // Passes 0 instead of an existing id; CustomerView passes the real id when opening
                // the same screen to edit.
                intent.putExtra("customer_id", 0);
                startActivity(intent);
            }
        });

        loadData();
    }

    void loadData() {

        // A new list on each load, which onResume runs again, keeps earlier rows from showing
        // twice.
        list = new ArrayList<>();
        adapter = new CustomerAdapter(context, list);
        listView1.setAdapter(adapter);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        // The retailer id comes from the stored session.
        params.put("retailer_id", MySession.getLoggedInId(context));

        String URL = Config.RetailerAPI + "get_customers";
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<CustomerData> rows = list;
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Wait...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jObject = new JSONObject(result);
                    String status_code = jObject.getString("status_code");
                    if (status_code.equalsIgnoreCase("1")) {
                        // The "message" field holds the customers as a JSON array, read as text
                        // and parsed again.
                        JSONArray aData = new JSONArray(jObject.getString("message"));
                        // Reset so the count covers only this reply.
                        total = 0;
                        for (int a = 0; a < aData.length(); a++) {
                            JSONObject obj = aData.getJSONObject(a);
                            CustomerData item = new CustomerData();
                            item.setCustomerId(obj.getInt("customer_id"));
                            item.setRetailerId(obj.getInt("retailer_id"));
                            item.setFirstName(obj.getString("first_name"));
                            item.setLastName(obj.getString("last_name"));
                            item.setMobile(obj.getString("mobile"));
                            item.setEmail(obj.getString("email"));
                            item.setCity(obj.getString("city"));
                            item.setZip(obj.getString("zip"));
                            item.setAddress(obj.getString("address"));
                            item.setState(obj.getString("state"));
                            // The photo is stored as a full address: Config.FileLocation followed
                            // by the reply's file name.
                            item.setPhoto(Config.FileLocation + obj.getString("photo"));
                            // Goes up once per row, so three rows give the label "Total : 3".
                            total++;

                            rows.add(item);
                        }
                        // Set only on status "1". Another status, or an error in the loop, leaves
                        // the label's earlier text.
                        lbl_total.setText("Total : " + (int) total);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    // Bad JSON or a missing key is only logged. Rows added before it stay in the
                    // list.
                    Log.d(Tag, ex.toString());
                }
                // Runs after every success reply, so rows added before an exception are still
                // shown.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged, and the new list stays empty.
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog that onStart opened, after both success and failure.
                SpitechUtility.closeProgress();
            }
        });
    }

}
