/*
 * Lets the logged-in user view and change their profile. On creation the fields are bound, mobile
 * and email are made read-only, and loadData fetches the stored profile to fill all eight fields.
 * Tapping save runs validate, which checks the fields in a fixed order and marks only the first
 * one that fails. When all checks pass, save posts the editable fields with the session's user id
 * and role. Both network calls show a progress dialog from onStart and close it in onFinish. A
 * successful save also updates the name kept in the session and then moves to the account screen.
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

public class ProfileEditActivity extends AppBaseActivity {

    String Tag="ProfileEditActivity"; Context context;
    /**
     * These eight fields match the keys of the get_profile reply; save sends six of them, leaving
     * out mobile and email.
     */
    EditText first_name,last_name,mobile,city,email,zip,address,state; Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_profile);
        setTitle("My Profile Edit");
        init(this);
        appInit();
    }

    void appInit(){
        context=this;
        first_name=(EditText)findViewById(R.id.first_name);
        last_name=(EditText)findViewById(R.id.last_name);
        mobile=(EditText)findViewById(R.id.mobile);
        city=(EditText)findViewById(R.id.city);
        email=(EditText)findViewById(R.id.email);
        zip=(EditText)findViewById(R.id.zip);
        address=(EditText)findViewById(R.id.address);
        state=(EditText)findViewById(R.id.state);
        btnSave=(Button)findViewById(R.id.btnSave);

        // Mobile and email are shown but cannot be edited here, and save never sends them, yet
        // validate still checks their format against the loaded values.
        mobile.setEnabled(false);
        email.setEnabled(false);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        loadData();
    }
    /**
     * The checks are nested, so only the first failure gets an error and save runs only when every
     * check passes. The order is first name, city, email format, mobile format, then trimmed city,
     * zip, address and state. Last name is never checked.
     */
    void validate(){

        if(!first_name.getText().toString().isEmpty()){
            // This first city check does not trim, so a city made only of spaces passes here and
            // is then caught by the trimmed check further down, which shows a different message.
            if(!city.getText().toString().isEmpty()){
                // Because email and mobile cannot be edited on this screen, a loaded value that
                // fails these checks cannot be corrected here and blocks saving.
                if(SpitechValidation.isValidEmail(email.getText().toString())){
                    if(SpitechValidation.isValidMobile(mobile.getText().toString())){

                        if(!city.getText().toString().trim().isEmpty()){
                            if(!zip.getText().toString().trim().isEmpty()){
                                if(!address.getText().toString().trim().isEmpty()){
                                    if(!state.getText().toString().trim().isEmpty()){
                                        save();
                                    }
                                    else {
                                        // setFocusable only lets the field take focus and does not
                                        // move focus to it; the error set next is what marks the
                                        // field.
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
                city.setFocusable(true);
                city.setError("Please enter your City Name.");
            }
        }
        else {
            first_name.setFocusable(true);
            first_name.setError("Please enter your First Name.");
        }
    }

    /**
     * Sends the edited profile. The name, city, zip, address and state go as typed, with no
     * trimming, together with the session identity that tells the server whose profile to update.
     */
    void save(){



        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();

        requestParams.put("api_key", Config.api_key);
        requestParams.put("first_name", first_name.getText().toString());
        requestParams.put("last_name", last_name.getText().toString());
        requestParams.put("city", city.getText().toString());
        requestParams.put("zip", zip.getText().toString());
        requestParams.put("address", address.getText().toString());
        requestParams.put("state", state.getText().toString());

        // The user id and role come from the session, not from the form, so a user can only update
        // their own record.
        requestParams.put("user_id", MySession.getLoggedInId(context));
        requestParams.put("role", MySession.getRole(context));

        asyncHttpClient.post(Config.CommonAPI+"update_profile", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context,"Saving...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response=new String(responseBody);
                Log.d(Tag,response);
                try{

                    JSONObject mainobj=new JSONObject(response);
                    String msg=mainobj.getString("message").trim();
                    String status_code=mainobj.getString("status_code").trim();

                    // On success the message is shown and the session name is refreshed before
                    // moving on; any other status only shows the server's message and keeps the
                    // form open.
                    if(status_code.equalsIgnoreCase("1")){

                        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();

                        Intent intent=new Intent(context,AccountActivity.class);

                        // The session name is the first and last name joined by one space, taken
                        // from the fields at the time of the reply; for example "Ann" and "Lee"
                        // give "Ann Lee".
                        MySession.setLoggedInName(context,first_name.getText().toString()+" "+last_name.getText().toString());
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                    }

                }
                catch (Exception ex){
                    // A parse error is only logged, with no toast; the dialog is still closed by
                    // onFinish.
                    Log.d(Tag,ex.toString());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag,error.toString());
                Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });

    }

    /**
     * Fetches the stored profile for the session's user and role and copies each value into its
     * field. The fields stay empty until the reply arrives, or if it fails.
     */
    void loadData(){
        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();

        requestParams.put("api_key", Config.api_key);
        requestParams.put("user_id", MySession.getLoggedInId(context));
        requestParams.put("role", MySession.getRole(context));

        asyncHttpClient.post(Config.CommonAPI+"get_profile", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context,"Wait...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response=new String(responseBody);
                Log.d(Tag,response);

                try{

                    JSONObject mainobj=new JSONObject(response);
                    String status_code=mainobj.getString("status_code").trim();

                    if(status_code.equalsIgnoreCase("1")){

                        // message is a JSON object written inside a string, so it is parsed a
                        // second time. A missing key makes getString throw, and the fields after
                        // it are left unfilled.
                        JSONObject mainData=new JSONObject(mainobj.getString("message").toString());
                        first_name.setText(mainData.getString("first_name"));
                        last_name.setText(mainData.getString("last_name"));
                        mobile.setText(mainData.getString("mobile"));
                        email.setText(mainData.getString("email"));
                        city.setText(mainData.getString("city"));
                        address.setText(mainData.getString("address"));
                        zip.setText(mainData.getString("zip"));
                        state.setText(mainData.getString("state"));

                    }
                    else {
                        String msg=mainobj.getString("message").trim();
                        // On a status other than "1", message holds plain text to show instead of
                        // profile data.
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                    }

                    // The dialog is closed here as soon as the reply is handled, and onFinish
                    // closes it again, which also covers parse errors and network failures.
                    SpitechUtility.closeProgress();

                }
                catch (Exception ex){
                    Log.d(Tag,ex.toString());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed load is only logged, so the form stays empty without a message.
                Log.d(Tag,error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });

    }
}
