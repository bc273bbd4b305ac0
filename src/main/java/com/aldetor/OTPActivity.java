/*
 * Reads the mobile and role extras, then waits for the user to enter an OTP. validate rejects an
 * empty field; otherwise verify posts mobile, role and the trimmed OTP to verify_otp. On status
 * "1" this screen is replaced by PasswordResetActivity with the same mobile and role. Any other
 * status shows the server's message in an error dialog. A progress dialog stays up from the
 * request's start to its finish.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * Checks the OTP sent to "mobile" for "role" (verify_otp); on success opens PasswordResetActivity
 * with the same two values.
 */
public class OTPActivity extends BaseActivity {
    String Tag = "OTPActivity";
    Context context;
    String mobile, role;
    EditText otp;
    Button btnVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);
        initMain();
    }

    void initMain() {
        setTitle("Verify OTP");
        context = this;
        // The starting intent must carry extras; getExtras() returns null without them, and these
        // calls would throw.
        mobile = getIntent().getExtras().getString("mobile");
        role = getIntent().getExtras().getString("role");
        otp = (EditText) findViewById(R.id.otp);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
    }

    void validate() {
        // The check runs on the untrimmed text, while verify sends the trimmed value.
        if (SpitechValidation.isNotEmpty(otp.getText().toString())) {
            verify();
        } else {
            // setFocusable only makes the field focusable; it does not move focus. setError shows
            // the message on the field.
            otp.setFocusable(true);
            otp.setError("OTP is required.");
        }
    }

    void verify() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("mobile", mobile);
        params.put("role", role);
        params.put("otp", otp.getText().toString().trim());
        httpClient.post(Config.CommonAPI + "verify_otp", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Wait......");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The message is read before the status, so a reply with no message field goes
                    // to the catch block even when its status is "1".
                    String msg = jsonObject.getString("message").trim();
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        Intent intent = new Intent(OTPActivity.this, PasswordResetActivity.class);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("role", role);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back from the
                        // reset screen does not return to OTP entry.
                        finish();
                    } else {
                        new SweetAlertDialog(OTPActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setCustomImage(R.drawable.logo)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(msg)
                                .show();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network error the progress dialog closes and the user sees nothing else.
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
