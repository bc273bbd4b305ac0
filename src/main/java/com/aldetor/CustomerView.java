/*
 * Shows one customer's profile, fetched from "get_customer_details" using the int "customer_id"
 * extra of the launching Intent. An edit button opens CustomersManage with the same id. onCreate
 * calls the base activity's init and then appInit, which reads the id and binds every view before
 * loadData posts the request, so the fields exist when the reply arrives. On status "1" the reply
 * fills the fields and the photo; any other status shows the server's message in a toast.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CustomerView extends AppBaseActivity {
    String Tag = "CustomerView";
    Context context;
    TextView name, mobile, city, email, zip, address, state, reg_date, reg_time, status;
    ImageView profilePic;
    Button btnEdit;
    /**
     * Read from the Intent in appInit and used both for the request and for the edit screen.
     */
    int customer_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_view);
        setTitle("View Customer Details");

        init(this);
        appInit();
    }

    void appInit() {
        context = this;
        // getExtras() is used without a check, so the Intent must carry extras. A missing key
        // gives 0.
        customer_id = getIntent().getExtras().getInt("customer_id");
        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        city = (TextView) findViewById(R.id.city);
        email = (TextView) findViewById(R.id.email);
        zip = (TextView) findViewById(R.id.zip);
        address = (TextView) findViewById(R.id.address);
        state = (TextView) findViewById(R.id.state);
        reg_date = (TextView) findViewById(R.id.reg_date);
        reg_time = (TextView) findViewById(R.id.reg_time);
        status = (TextView) findViewById(R.id.status);
        profilePic = (ImageView) findViewById(R.id.profilePic);

        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this customer's real id, where the create button in Customers passes 0.
                Intent intent = new Intent(context, CustomersManage.class);
                intent.putExtra("customer_id", customer_id);
                startActivity(intent);
            }
        });
        // Called last so that customer_id and all views are set before the reply can arrive.
        loadData();
    }

    void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("customer_id", customer_id);
        // The logged-in id is only logged here; the request sends just the key and the customer
        // id.
        Log.d(Tag, MySession.getLoggedInId(context));
        String URL = Config.RetailerAPI + "get_customer_details";
        // Only success and failure are handled; there are no onStart or onFinish callbacks here.
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is trimmed before comparing, so " 1 " also counts as success.
                    String status_code = jsonObject.getString("status_code").trim();
                    if (status_code.equalsIgnoreCase("1")) {
                        // As in the other screens, "message" is read as text and parsed again into
                        // an object.
                        JSONObject mainData = new JSONObject(jsonObject.getString("message").toString());
                        name.setText(mainData.getString("first_name") + " " + mainData.getString("last_name"));
                        mobile.setText(mainData.getString("mobile"));
                        email.setText(mainData.getString("email"));
                        city.setText(mainData.getString("city"));
                        address.setText(mainData.getString("address"));
                        zip.setText(mainData.getString("zip"));
                        state.setText(mainData.getString("state"));

                        // The registration date is passed through getMyDate with the "dd-MMM-yyyy"
                        // pattern; the time is shown as received.
                        reg_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", mainData.getString("reg_date")));
                        reg_time.setText(mainData.getString("reg_time"));

                        SpiTechImageLoader imageLoader = new SpiTechImageLoader(CustomerView.this);
                        // The photo address is Config.FileLocation followed by the file name from
                        // the reply.
                        imageLoader.DisplayImage(Config.FileLocation + mainData.getString("photo"), profilePic);

                        String str_status = "Active";
                        // A status of 0 shows "Blocked"; any other number shows "Active".
                        if (mainData.getInt("status") == 0) {
                            str_status = "Blocked";
                        }
                        status.setText(str_status);
                    } else {
                        // When the status is not "1", "message" is treated as plain text and shown
                        // to the user.
                        String msg = jsonObject.getString("message").trim();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                    SpitechUtility.closeProgress();
                } catch (Exception ex) {
                    // Bad JSON or a missing key is only logged. Fields set before the error keep
                    // their values.
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged; the screen keeps its layout text.
                Log.d(Tag, "CustomeError:" + error.toString());
            }

        });
    }

}
