/*
 * Creates a new lead or edits an existing one, keyed by the lead_id extra. appInit reads the id: 0
 * leaves the form blank under "Lock New Lead", and any id above 0 sets "Update Lead" and calls
 * loadData to fill the fields and lead_status from get_lead_details. The save button runs
 * validate, which calls save only when every field is filled. save posts the form to add_lead and
 * opens LeadLocking on success. A nonzero lead_status from the server blocks saving.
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LeadManage extends AppBaseActivity {
    String Tag ="LeadManage";
    EditText company,city,contact,description,qty;
    Button btnSave;
    Context context;
    /**
     * 0 means a new lead; save sends this value as lead_id in both modes.
     */
    int lead_id = 0;
    /**
     * Stays 0 until loadData reads the lead's status; any other value makes the save button show a
     * refusal instead of saving.
     */
    int lead_status = 0;

    String btn_txt = "Lock New Lead";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_manage);
        setTitle("Manage Lead Locking ");
        init(this);
        appInit();
    }

    void appInit()
    {
        context = this;
        // Extras that exist but lack lead_id give Bundle.getInt's default of 0, which means create
        // mode.
        if(!getIntent().getExtras().isEmpty())
        {
            lead_id = getIntent().getExtras().getInt("lead_id");
        }
        company = (EditText)findViewById(R.id.company);
        contact = (EditText)findViewById(R.id.contact);
        description = (EditText)findViewById(R.id.description);
        city = (EditText)findViewById(R.id.city);
        qty = (EditText)findViewById(R.id.qty);
        btnSave =(Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lead_status == 0) {
                    validate();
                }else{
                    Toast.makeText(context,"You cant change the lead locked, this is under admin supevision.",Toast.LENGTH_LONG).show();
                }
            }
        });
        // The text is set after this branch, so existing leads show "Update Lead" and new ones
        // keep the default.
        if(lead_id > 0){
            btn_txt = "Update Lead";
            loadData();
        }
        btnSave.setText(btn_txt);
    }

    /**
     * Checks company, contact, city, qty and description in that order and marks only the first
     * empty one, so a form with three gaps needs three presses to reveal them all.
     */
    void validate(){
        if(!company.getText().toString().isEmpty())
        {
            if(!contact.getText().toString().trim().isEmpty())
            {
                if(!city.getText().toString().trim().isEmpty())
                {
                    if(!qty.getText().toString().trim().isEmpty())
                    {
                        if(!description.getText().toString().trim().isEmpty())
                        {
                            save();
                        }
                        else
                        {
                            description.setFocusable(true);
                            description.setError("Required.");
                        }
                    }
                    else
                    {
                        qty.setFocusable(true);
                        qty.setError("Required.");
                    }
                }
                else
                {
                    city.setFocusable(true);
                    city.setError("Required.");
                }
            }
            else
            {
                contact.setFocusable(true);
                contact.setError("Required.");
            }
        }
        else
        {
            company.setFocusable(true);
            company.setError("Required");
        }
    }

    /**
     * Sends the field text as typed, along with the session id as retailer_id, a fixed status of
     * 0, and the lead_id read from the intent.
     */
    void save(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("company",company.getText().toString());
        params.put("city",city.getText().toString());
        params.put("contact",contact.getText().toString());
        params.put("description",description.getText().toString());
        params.put("qty",qty.getText().toString());
        params.put("retailer_id",MySession.getLoggedInId(context));
        params.put("status",0);
        params.put("lead_id",lead_id);
        httpClient.post(Config.CommonAPI+"add_lead", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String res = new String(response);
                Log.d(Tag,res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The message is toasted whatever the status, so the server's text reports
                    // both success and rejection.
                    String msg = jsonObject.getString("message").trim();
                    Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
                    // Only status_code "1" opens the list screen; this screen is not finished and
                    // stays beneath it.
                    if(jsonObject.getString("status_code").trim().equalsIgnoreCase("1"))
                    {
                        Intent intent = new Intent(context,LeadLocking.class);
                        startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    Log.d(Tag,e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(Tag,e.toString());
            }
        });
    }

    /**
     * Fetches the lead by lead_id alone; the logged-in id is logged but not sent.
     */
    void loadData(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("lead_id",lead_id);
        Log.d(Tag, MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI+"get_lead_details", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String res = new String(response);
                Log.d(Tag,res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if(jsonObject.getString("status_code").trim().equalsIgnoreCase("1"))
                    {
                        // message carries the lead as JSON text, parsed a second time into
                        // mainData.
                        JSONObject mainData = new JSONObject(jsonObject.getString("message").toString());
                        company.setText(mainData.getString("company"));
                        contact.setText(mainData.getString("contact"));
                        city.setText(mainData.getString("city"));
                        description.setText(mainData.getString("description"));
                        qty.setText(mainData.getString("qty"));
                        // Read last, so if any earlier key is missing the catch skips this and
                        // lead_status stays 0.
                        lead_status = mainData.getInt("status");

                    }
                }
                catch (Exception e)
                {
                    Log.d(Tag,e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Failures are only logged, leaving the form blank while the button still reads
                // "Update Lead".
                Log.d(Tag,e.toString());
            }
        });
    }
}
