/*
 * Lets a signed-in user change their password: validate checks the three fields in order and only
 * then calls save. save posts the old and new password, with the session's role and user id, to
 * change_password. On status "1" the session is cleared and the login screen opens as a new task
 * carrying the old role, so the user signs in again with the new password. Any other status shows
 * the server's message in an error dialog.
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
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ChangePassword extends AppBaseActivity {
    Button btnSave;
    Context context;
    EditText old_pass, new_pass, re_pass;
    String Tag = "ChangePassword";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        setTitle("Change Password");
        init(this);
        appInit();
    }

    void appInit(){
        context = this;
        old_pass = (EditText) findViewById(R.id.old_pass);
        new_pass = (EditText) findViewById(R.id.new_pass);
        re_pass = (EditText) findViewById(R.id.re_pass);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
    }

    /**
     * Checks stop at the first problem, so only one field shows an error at a time. The old and
     * new passwords are tested untrimmed while the repeat is trimmed, so a repeat of only spaces
     * counts as empty but an old or new password of spaces passes.
     */
    void validate(){
        if(!old_pass.getText().toString().isEmpty()){
            if(!new_pass.getText().toString().isEmpty()){
                if(!re_pass.getText().toString().trim().isEmpty()){
                    // The comparison is untrimmed, e.g. "abc " does not match "abc", as the new_pass
                    // text is sent as typed.
                    if(re_pass.getText().toString().equals(new_pass.getText().toString())){
                             save();
                    }
                    else{
                        re_pass.setFocusable(true);
                        re_pass.setError("New password and Re-Password doesn't matched.");
                    }
                }
                else{
                    re_pass.setFocusable(true);
                    re_pass.setError("Enter Re-Password."); }
            }
            else{
                new_pass.setFocusable(true);
                new_pass.setError("Enter New Password."); }
        }
    else{
        old_pass.setFocusable(true);
        old_pass.setError("Old password is empty.");
        }
    }
    void save(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Both passwords are sent exactly as typed, without trimming.
        params.put("api_key",Config.api_key); params.put("old_pass",old_pass.getText().toString());
        params.put("new_pass",new_pass.getText().toString());  params.put("role",MySession.getRole(context));
        params.put("user_id",MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI + "change_password", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context,"Wait...");
            }
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d(Tag,result);
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    // The message is read before the status, so a reply without a "message" key
                    // throws into the catch and the user sees nothing.
                    String msg = jsonObject.getString("message").trim();
                    if(jsonObject.getString("status_code").trim().equalsIgnoreCase("1")){
                        Toast.makeText(context,"Password changed successfully", Toast.LENGTH_LONG).show();
                        // The role is read before clearMySession runs and is handed to the login
                        // screen as its "role" extra.
                        String role = MySession.getRole(context);
                        MySession.clearMySession(context);
                        Intent intent = new Intent(context,LoginActivity.class);
                        intent.putExtra("role",role);
                        // NEW_TASK together with CLEAR_TASK starts login as the root of a fresh
                        // task, so Back cannot return to the screens opened under the old session.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(intent);
                    }
                    else{
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(Config.MessageHeader).setContentText(msg).show();
                    }
                }
                catch(Exception y){
                    Log.d(Tag,y.toString());
                }
            }

            // A transport failure shows the error message. The progress dialog still closes in
            // onFinish.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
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
