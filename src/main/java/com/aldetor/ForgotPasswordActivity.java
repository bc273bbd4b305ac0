/*
 * Requests a password reset for a mobile number. init reads the required "role" extra and wires
 * the two controls. The save button runs validate, which checks that the field is filled and the
 * device is online before save posts mobile, role and the API key to the forgot_password endpoint.
 * When status_code is "1", a dialog shows the server message and, once confirmed, opens
 * OTPActivity with the same mobile and role and finishes this screen; any other status shows the
 * message as a toast. The login link goes back to LoginActivity with role reduced to either
 * "retailer" or "customer".
 */
package com.aldetor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpitechNetworking;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.spitech.SpitechValidation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Comes from the launching intent; it is sent with the request and passed on to OTPActivity or
     * LoginActivity.
     */
    String role;
    String Tag = "ForgotPassword";
    /**
     * Appended to Config.CommonAPI in save to form the request URL.
     */
    String API = "forgot_password";
    EditText mobile;
    TextView lnk_login;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);

        init();
    }

    void init() {

        // The launching intent must carry a "role" string extra: getExtras() returns null when an
        // intent has no extras, and this line then throws.
        role = getIntent().getExtras().getString("role");
        mobile = (EditText) findViewById(R.id.mobile);
        lnk_login = (TextView) findViewById(R.id.lnk_login);
        btnSave = (Button) findViewById(R.id.btnSave);

        //listener

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                validate();

            }
        });

        lnk_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimmed and compared ignoring case, so " Retailer " opens the retailer login,
                // while every other value, including "customer", opens the customer login.
                if (role.trim().equalsIgnoreCase("retailer")) {

                    Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                    intent.putExtra("role", "retailer");
                    startActivity(intent);

                } else {


                    Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                    intent.putExtra("role", "customer");
                    startActivity(intent);
                }

            }
        });

    }

    void validate() {

        // Connectivity is checked only after SpitechValidation.isNotEmpty accepts the text, so an
        // empty field flags the input and never opens NoNetwork.
        if (SpitechValidation.isNotEmpty(mobile.getText().toString())) {

            if (SpitechNetworking.isInternetAvailable(this) == true) {

                save();

            } else {

                // Offline, nothing is sent; NoNetwork opens on top and this screen stays
                // underneath.
                Intent intent = new Intent(this, NoNetwork.class);
                startActivity(intent);
            }
        } else {

            // Shows an error on the mobile field and sends no request.
            mobile.setFocusable(true);
            mobile.setError("Username is required.");
        }

    }

    void save() {
        // The post is asynchronous: save returns at once, and the result arrives in the handler
        // callbacks below.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("api_key", Config.api_key);
        params.put("mobile", mobile.getText().toString());
        // role is sent exactly as received, without the trimming used by the login-link check.
        params.put("role", role);

        String url = Config.CommonAPI + API;
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Paired with closeProgress in onFinish, which runs after both success and
                // failure, so the progress indicator is always closed.
                SpitechUtility.showProgress(ForgotPasswordActivity.this, "Wait......");
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset.
                final String result = new String(bytes);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "message" is read before the status, so a body without it throws into the
                    // catch and shows Config.ErrorMessage even when the status is "1".
                    final String msg = jsonObject.getString("message").trim();
                    // The trimmed status is compared ignoring case, so " 1" also counts as
                    // success.
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        new SweetAlertDialog(ForgotPasswordActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(msg)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        Intent intent = new Intent(ForgotPasswordActivity.this, OTPActivity.class);
                                        // Re-reads the field when the dialog is confirmed, not the
                                        // value sent with the request.
                                        intent.putExtra("mobile", mobile.getText().toString());
                                        intent.putExtra("role", role);
                                        startActivity(intent);
                                        // Removes this screen, so Back from OTPActivity does not
                                        // return here.
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                    Toast.makeText(ForgotPasswordActivity.this, Config.ErrorMessage, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network and HTTP errors show only the generic message; the body and throwable
                // are neither shown nor logged.
                Toast.makeText(ForgotPasswordActivity.this, Config.ErrorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });

    }
}
