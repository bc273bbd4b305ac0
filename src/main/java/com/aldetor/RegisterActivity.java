/*
 * Collects a retailer's details in ten fields and checks them one by one in a fixed order,
 * flagging only the first failure. When all pass, it posts them with role "retailer" to the
 * register endpoint. Status "1" shows the server's message as a toast, opens LoginActivity for the
 * retailer role and closes this form. Any other status shows the message in an error dialog and
 * leaves the form filled for correction. A progress dialog covers the request from start to
 * finish.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.spitech.SpitechValidation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Registers a retailer (endpoint register), then opens the retailer login.
 */
public class RegisterActivity extends BaseActivity {

    String Tag = "RegisterActivity"; Context context;
    EditText first_name, last_name, company, email, mobile, address, city, zip, state, password;
    Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        setTitle("Retailer Registration");
        appInit();
    }

    void appInit(){
        context = this;
        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        company = (EditText) findViewById(R.id.company);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        address = (EditText) findViewById(R.id.address);
        city = (EditText) findViewById(R.id.city);
        zip = (EditText) findViewById(R.id.zip);
        state = (EditText) findViewById(R.id.state);
        password = (EditText) findViewById(R.id.password);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    /**
     * The checks run in order: first name, last name, company, email, mobile, city, zip, address,
     * state, password. This is not the order the fields are declared in. The first failure stops
     * the chain, so with an empty last name and a bad email only the last name is flagged. After a
     * fix, the next submit reports the next failure.
     */
    void validate(){
        if(SpitechValidation.isNotEmpty(first_name.getText().toString())){
            if(SpitechValidation.isNotEmpty(last_name.getText().toString())){
                if(SpitechValidation.isNotEmpty(company.getText().toString())){
                    // Email and mobile get format checks from SpitechValidation; every other field
                    // only has to be non-empty.
                    if(SpitechValidation.isValidEmail(email.getText().toString())){
                        if(SpitechValidation.isValidMobile(mobile.getText().toString())){
                            if(SpitechValidation.isNotEmpty(city.getText().toString())){
                                if(SpitechValidation.isNotEmpty(zip.getText().toString())){
                                    if(SpitechValidation.isNotEmpty(address.getText().toString())){
                                        if(SpitechValidation.isNotEmpty(state.getText().toString())){
                                            if(SpitechValidation.isNotEmpty(password.getText().toString())){
                                                // Reached only when all ten checks pass, so no
                                                // request is sent for a partly valid form.
                                                save();
                                            }
                                            else {
                                                password.setFocusable(true);
                                                password.setError("Password is required.");
                                            }
                                        }
                                        else {
                                            // setFocusable on each failing field only makes it
                                            // focusable; the visible cue is the error set beside
                                            // it.
                                            state.setFocusable(true);
                                            state.setError("State is required.");
                                        }
                                    }
                                    else {
                                        address.setFocusable(true);
                                        address.setError("Address is required.");
                                    }
                                }
                                else {
                                    zip.setFocusable(true);
                                    zip.setError("Zip is required.");
                                }
                            }
                            else {
                                city.setFocusable(true);
                                city.setError("City is required.");
                            }
                        }
                        else {
                            mobile.setFocusable(true);
                            mobile.setError("Invalid mobile Number.");
                        }
                    }
                    else {
                        email.setFocusable(true);
                        email.setError("Invalid Email id.");
                    }
                }
                else {
                    company.setFocusable(true);
                    company.setError("Please enter your Company Name.");
                }
            }
            else {
                last_name.setFocusable(true);
                last_name.setError("Please enter your Last Name.");
            }
        }
        else {
            first_name.setFocusable(true);
            first_name.setError("Please enter your First Name.");
        }
    }

    void save(){
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();

        requestParams.put("api_key", Config.api_key);
        // Values are sent as typed, untrimmed, even though only their non-emptiness or format was
        // checked.
        requestParams.put("first_name", first_name.getText().toString());
        requestParams.put("last_name", last_name.getText().toString());
        requestParams.put("company", company.getText().toString());
        requestParams.put("email", email.getText().toString());
        requestParams.put("mobile", mobile.getText().toString());
        requestParams.put("address", address.getText().toString());
        requestParams.put("city", city.getText().toString());
        requestParams.put("zip", zip.getText().toString());
        requestParams.put("state", state.getText().toString());
        requestParams.put("password", password.getText().toString());
        // The role is fixed here, so this screen only ever registers retailers.
        requestParams.put("role", "retailer");

        asyncHttpClient.post(Config.CommonAPI + "register", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Saving...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Log.d(Tag, response);
                try {
                    JSONObject mainobj = new JSONObject(response);
                    // Both fields are read before branching; a reply missing either goes to the
                    // catch block and is only logged.
                    String msg = mainobj.getString("message").trim();
                    String status_code = mainobj.getString("status_code").trim();

                    if(status_code.equalsIgnoreCase("1")){
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        // The login screen opens for the retailer role, the same role this form
                        // registered.
                        intent.putExtra("role", "retailer");
                        startActivity(intent);
                        // Finishing drops the filled form from the back stack, so Back from login
                        // does not return to it.
                        finish();
                    }
                    else {
                        // The form is left as it was, so the user can correct it and submit again.
                        new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setCustomImage(R.drawable.logo)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(msg)
                                .show();
                    }
                }
                catch (Exception ex){
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network error only the log records it; the form stays filled and no message
                // is shown.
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
