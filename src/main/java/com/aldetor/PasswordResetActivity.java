/*
 * Lets a user set a new password for the mobile number passed in the launching Intent, then sends
 * them to LoginActivity. onCreate calls init, which reads the Intent extras and binds the views;
 * the save button runs validate, and only when both fields pass and match does save post the new
 * password to the reset_password endpoint. The response handler shows a progress indicator for the
 * whole request and either opens login or shows the server's message.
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class PasswordResetActivity extends BaseActivity {
    String Tag = "PasswordReset";
    Context context;
    /**
     * mobile is read unconditionally from the extras; role is optional and stays null when absent,
     * and that null is then sent to the server and forwarded to LoginActivity.
     */
    String mobile,role;
    EditText new_pass,re_pass;
    Button btnSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_reset);
        init();
    }


    void init(){
        context = this;
        mobile = getIntent().getExtras().getString("mobile");
        if(getIntent().hasExtra("role"))
            role = getIntent().getExtras().getString("role");
        // String.valueOf lets a missing role log as "null" instead of throwing.
        Log.d(Tag,String.valueOf(role));
        new_pass = (EditText)findViewById(R.id.new_pass);
        re_pass = (EditText)findViewById(R.id.re_pass);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            validate();
            }
        });
    }
    /**
     * The checks run in order and stop at the first failure, setting an error on the relevant
     * field. The new password is tested for emptiness without trimming but the re-entry is
     * trimmed, so "  " in both fields fails with "Enter Re-Password.", while "a " and "a" reach
     * the equality check and fail because it compares the untrimmed text.
     */
    void validate(){
        if(!new_pass.getText().toString().isEmpty()){
            if(!re_pass.getText().toString().trim().isEmpty()){
                if(re_pass.getText().toString().equals(new_pass.getText().toString())){
                    save();
                }else{
                    re_pass.setFocusable(true);
                    re_pass.setError("New password and Re-Password doesn't matched.");
                }
            }else{
                re_pass.setFocusable(true);
                re_pass.setError("Enter Re-Password.");
            }
        }else{
            new_pass.setFocusable(true);
            new_pass.setError("Enter New Password.");
        }
    }
    /**
     * The password is sent as typed, untrimmed, alongside the API key, mobile and role.
     */
    void save(){
        final AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("mobile", mobile);
        params.put("new_pass",new_pass.getText().toString());
        params.put("role",role);
        httpClient.post(Config.CommonAPI+"reset_password",params,new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                // onStart and onFinish bracket the request, so the progress indicator is closed on
                // both success and failure.
                super.onStart();
                SpitechUtility.showProgress(PasswordResetActivity.this, "Wait......");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag,result);
                try {
                    // Both message and status_code must exist; message is read before the status
                    // test, so a success reply without message throws here and is only logged,
                    // with no toast or navigation.
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("message").trim();
                    // Only a trimmed status_code of "1" counts as success; any other value shows
                    // the server's message in an error dialog.
                    if(jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        Toast.makeText(context, "Password changed successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PasswordResetActivity.this, LoginActivity.class);
                        // The role from the Intent is handed on so the login screen opens for the
                        // same role.
                        intent.putExtra("role",role);
                        startActivity(intent);
                    }
                    else
                        new SweetAlertDialog(PasswordResetActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(msg).show();
                }catch (Exception ex){
                    // Malformed JSON or missing keys end here silently for the user; only the log
                    // records it.
                    Log.d(Tag,ex.toString());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Log.d(Tag,error.toString());
                // Network or HTTP errors show the generic configured message rather than anything
                // from the response body.
                Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
}
