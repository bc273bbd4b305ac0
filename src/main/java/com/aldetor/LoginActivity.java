/*
 * Signs a user in for the role passed in the role extra, defaulting to customer. initMain wires
 * the links and the button. validate checks the two fields and connectivity, and login posts the
 * credentials with the role to the login endpoint. On status_code "1" the reply's user data is
 * copied into MySession and the next screen is chosen by role: MainActivity for retailer and
 * customer, DashboardEmployee for anything else. Other codes show the server's message in a
 * dialog, and parse or network errors show Config.ErrorMessage.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechNetworking;
import com.aldetor.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    String Tag = "Login";
    Context context;
    TextView lnk_forgot_pass,lnk_register;
    EditText uname,pass;
    Button btnSave;
    ImageView home_logo;
    /**
     * Both branches in initMain overwrite this before any click handler can read it.
     */
    String role = "no-role";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initMain();
    }
    void initMain(){
        // A missing role extra means customer; a present one is used as given, and the checks
        // below compare it ignoring case.
        if(getIntent().hasExtra("role"))
        {
            role = getIntent().getExtras().getString("role");
        }
        else {
            role = "customer";
        }

        context = this;
        init(context);
        lnk_forgot_pass = (TextView)findViewById(R.id.lnk_forgot_pass);
        lnk_register = (TextView)findViewById(R.id.lnk_register);
        home_logo = (ImageView)findViewById(R.id.home_logo);
        uname = (EditText)findViewById(R.id.uname);
        pass = (EditText)findViewById(R.id.pass);
        btnSave = (Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });

        // Hidden first and shown again only for retailer, so every other role never sees the
        // register link.
        lnk_register.setVisibility(View.GONE);
        if(role.trim().equalsIgnoreCase("retailer"))
        {
            lnk_register.setVisibility(View.VISIBLE);
        }
        lnk_forgot_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only customer keeps its own reset role; every other role, including employees,
                // opens the reset as retailer.
                if(role.trim().equalsIgnoreCase("customer"))
                {
                    Intent intent = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
                    intent.putExtra("role","customer");
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
                    intent.putExtra("role","retailer");
                    startActivity(intent);
                }
            }
        });
        lnk_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });

        home_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,Welcome.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Checks the username, then the password, then connectivity; the first failure stops the
     * chain, and a missing network opens NoNetwork instead of posting.
     */
    void validate(){
        if(!uname.getText().toString().isEmpty())
        {
            if(!pass.getText().toString().isEmpty())
            {
                if (SpitechNetworking.isInternetAvailable(LoginActivity.this)) { //returns true if internet available
                    login();
                }
                else
                {
                    Intent intent = new Intent(LoginActivity.this,NoNetwork.class);
                    startActivity(intent);
                }
            }
            else
            {
                pass.setError("Password is required");
            }
        }
        else
        {
            uname.setError("Username is required.");
        }
    }

    void login(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("uname",uname.getText().toString());
        params.put("pass",pass.getText().toString());
        // The role is sent as chosen, and the branches below read different id keys depending on
        // it.
        params.put("role",role);
        httpClient.post(Config.CommonAPI+"login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context,"Login.....");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String res = new String(response);
                Log.d(Tag,res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if(jsonObject.getString("status_code").trim().equalsIgnoreCase("1"))
                    {
                        String msg = jsonObject.getString("message").trim();
                        // message holds the user record as JSON text, parsed a second time into
                        // data.
                        JSONObject data = new JSONObject(msg);
                        MySession.setLoggedInName(LoginActivity.this,data.getString("first_name")+" "+data.getString("last_name"));
                        MySession.setLoggedInEmail(LoginActivity.this,data.getString("email"));
                        MySession.setPhoto(LoginActivity.this,data.getString("photo"));
                        MySession.setRole(LoginActivity.this,role);
                        MySession.setCode(LoginActivity.this,data.getString("code"));
                        // Joined as address,city,zip,state with the mobile on a new line; any
                        // absent key throws, and the catch skips the rest of the login.
                        String address = data.getString("address")+","+data.getString("city")+","+data.getString("zip")+","+data.getString("state")+"\n"+data.getString("mobile");
                        MySession.setAddress(LoginActivity.this,address);
                        Intent intent = null;
                        // Stays empty for employees, so setRetailerCode runs for every role and
                        // saves an empty string for them.
                        String retailer_code = "";
                        // The id key depends on the role: retailer_id, customer_id, or emp_id for
                        // anything else. This stored id is what the lead screens later send as
                        // user_id or emp_id.
                        if(role.equalsIgnoreCase("retailer")){
                            retailer_code = data.getString("retailer_code");
                            MySession.setLoggedInId(LoginActivity.this,data.getString("retailer_id"));
                            intent = new Intent(LoginActivity.this,MainActivity.class);
                        }else if(role.equalsIgnoreCase("customer")){
                            retailer_code = data.getString("retailer_code");
                            MySession.setLoggedInId(LoginActivity.this,data.getString("customer_id"));
                            intent = new Intent(LoginActivity.this,MainActivity.class);
                        } else
                        {
                            MySession.setLoggedInId(LoginActivity.this,data.getString("emp_id"));
                            intent = new Intent(LoginActivity.this,DashboardEmployee.class);
                        }
                        MySession.setRetailerCode(LoginActivity.this, retailer_code);


                        // The login screen is not finished, so it stays on the back stack behind
                        // the next screen.
                        startActivity(intent);
                    }
                    else
                    {
                        String msg = jsonObject.getString("message").trim();
                        // A non-"1" status shows the server's own message in an error dialog with
                        // the app logo.
                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setCustomImage(R.drawable.logo)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(msg)
                                .show();
                    }
                }
                catch (Exception e)
                {
                    Log.d(Tag,e.toString());
                    // Malformed JSON or a missing key in the user record shows the generic
                    // Config.ErrorMessage instead of the server text.
                    Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(Tag,e.toString());
                // Connection and HTTP failures show the same generic message as parse errors.
                Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the progress opened in onStart is closed on
                // both paths.
                SpitechUtility.closeProgress();
            }
        });
    }
}
