/*
 * Lets the user create a customer, or edit one, through a form that is posted to the retailer API.
 * appInit reads customer_id from the launching intent. A positive id switches the screen to edit
 * mode: loadData fetches the stored record and fills the fields, while zero keeps create mode. The
 * save button runs validate, and only when every check passes does save post all fields with
 * customer_id and the session's logged-in id. Both requests show a progress dialog on start and
 * close it on finish. A status_code of "1" in a reply marks success.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.spitech.SpitechValidation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CustomersManage extends AppBaseActivity {
    String Tag = "CustomersManage";
    EditText first_name, last_name, mobile, email, city, zip, address, state;
    Button btnSave;
    /**
     * Set in appInit and used by every response handler for toasts, dialogs and intents, so
     * appInit must run before any request starts.
     */
    Context context;
    /**
     * Zero means create mode. save sends this value as it stands, so the server gets 0 for a new
     * customer and the loaded id for an edit.
     */
    int customer_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before appInit because appInit's findViewById calls need the form's
        // views to exist.
        setContentView(R.layout.customer_manage);
        setTitle("Create New Customer");
        init(this);
        appInit();
    }

    void appInit() {
        context = this;
        // Bundle.getInt returns 0 for a missing key, so an intent without extras, or extras that
        // lack customer_id, leave the screen in create mode.
        if (getIntent().getExtras() != null) {
            customer_id = getIntent().getExtras().getInt("customer_id");
        }

        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        mobile = (EditText) findViewById(R.id.mobile);
        city = (EditText) findViewById(R.id.city);
        email = (EditText) findViewById(R.id.email);
        zip = (EditText) findViewById(R.id.zip);
        address = (EditText) findViewById(R.id.address);
        state = (EditText) findViewById(R.id.state);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        // loadData starts only after every field is bound, because its reply handler writes into
        // them. The title changes to edit at once, before the fetch returns.
        if (customer_id > 0) {
            loadData();
            setTitle("Edit Customer");
        }
    }

    /**
     * Checks run top to bottom and return at the first failure, so each tap shows only one error.
     * For example, an empty first name and a bad mobile report only the first name. Last name and
     * email are never checked and may be sent empty.
     */
    void validate() {
        if (first_name.getText().toString().isEmpty()) {
            first_name.setFocusable(true);
            first_name.setError("Please enter your First Name.");
            return;
        } else if (city.getText().toString().isEmpty()) {
            city.setFocusable(true);
            city.setError("Please enter your City Name.");
            return;
        } else if (!SpitechValidation.isValidMobile(mobile.getText().toString())) {
            mobile.setFocusable(true);
            mobile.setError("Invalid mobile Number.");
            return;
        } else if (city.getText().toString().trim().isEmpty()) {
            city.setFocusable(true);
            city.setError("City is required.");
            return;
        } else if (zip.getText().toString().trim().isEmpty()) {
            zip.setFocusable(true);
            zip.setError("Zip is required.");
            return;
        } else if (address.getText().toString().trim().isEmpty()) {
            address.setFocusable(true);
            address.setError("Address is required.");
            return;
        } else if (state.getText().toString().trim().isEmpty()) {
            state.setFocusable(true);
            state.setError("State is required.");
            return;
        } else {
            save();
        }
    }

    /**
     * Field text is sent as typed, without trimming, even though validate trimmed some fields for
     * its checks.
     */
    void save() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("first_name", first_name.getText().toString());
        params.put("last_name", last_name.getText().toString());
        params.put("mobile", mobile.getText().toString());
        params.put("email", email.getText().toString());
        params.put("city", city.getText().toString());
        params.put("zip", zip.getText().toString());
        params.put("address", address.getText().toString());
        params.put("state", state.getText().toString());
        // The session's logged-in id goes out as retailer_id, tying the customer to the current
        // user.
        params.put("retailer_id", MySession.getLoggedInId(context));
        params.put("customer_id", customer_id);
        // Create and edit use this one endpoint, and only the customer_id value differs between
        // them.
        httpClient.post(Config.RetailerAPI + "manage_customer", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Saving....");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before JSON parsing.
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("message").trim();
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    // The server message is toasted for any parsed reply. Only status "1" opens
                    // the Customers list, and this activity is not finished, so it stays in the
                    // back stack.
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        Intent intent = new Intent(context, Customers.class);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
                // A network or HTTP failure shows the generic Config.ErrorMessage instead of any
                // server text.
                Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the progress dialog closes either
                // way.
                SpitechUtility.closeProgress();
            }
        });
    }

    void loadData() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("customer_id", customer_id);
        httpClient.post(Config.RetailerAPI + "get_customer_details", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Wait....");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        // message is read as a string and parsed again, so it may arrive as a
                        // nested object or as a string holding JSON.
                        JSONObject mainData = new JSONObject(jsonObject.getString("message").toString());
                        // getString throws on a missing key. Fields set before that key keep their
                        // new text, and later ones stay empty.
                        first_name.setText(mainData.getString("first_name"));
                        last_name.setText(mainData.getString("last_name"));
                        mobile.setText(mainData.getString("mobile"));
                        email.setText(mainData.getString("email"));
                        city.setText(mainData.getString("city"));
                        address.setText(mainData.getString("address"));
                        zip.setText(mainData.getString("zip"));
                        state.setText(mainData.getString("state"));

                    } else {
                        // A non-"1" status leaves the form empty and shows the server's message
                        // briefly.
                        String msg = jsonObject.getString("message").trim();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure is only logged, so the form stays empty with no message to the user.
                Log.d(Tag, "CustomeError:" + error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
}
