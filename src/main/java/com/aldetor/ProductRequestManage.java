/*
 * Edits a single product request. It reads the request id from the launching intent, fills the two
 * text fields from the server when that id is positive, and on save sends both fields with the id
 * and the session's user id and role. A zero id is the create case, where nothing is loaded and
 * the form starts empty. validate runs before save so that neither field is sent empty. A
 * successful save clears the form and opens the request list screen again.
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

public class ProductRequestManage extends AppBaseActivity {


    /**
     * req_id is 0 for a new request and the server's id otherwise; it is sent with every save, so
     * the same form serves both for creating and for updating.
     */
    String Tag="ProductRequestManage"; Context context; int req_id; EditText product_name,description; Button btnSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_request_manage);
        setTitle("Add New Product Request");
        init(this);
        appInit();
    }

    void appInit(){
        context=this;
        product_name=(EditText)findViewById(R.id.product_name);
        description=(EditText)findViewById(R.id.description);
        btnSave=(Button)findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });

        // getInt returns 0 when the key holds no int, as with the String "0" from the create
        // button, so that case counts as a new request. The intent must carry an extras bundle.
        req_id=getIntent().getExtras().getInt("req_id");

        // Only existing requests are fetched; with id 0 the fields stay blank.
        if(req_id>0)
            loadData();
    }

    void clearData(){
        product_name.setText("");
        description.setText("");
    }

    /**
     * The name is checked first, then the description, and only the first empty field gets an
     * error. Nothing is trimmed, so text made only of spaces counts as filled.
     */
    void validate(){
        if(!product_name.getText().toString().isEmpty()){
            if(!description.getText().toString().isEmpty()){
                save();

            }
            else {
                description.setError("Required");
            }
        }
        else {
            product_name.setError("Required");
        }

    }

    void save(){
        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("api_key", Config.api_key);
        requestParams.put("req_id",req_id);
        requestParams.put("description",description.getText().toString());
        requestParams.put("product_name", product_name.getText().toString());
        // Every save sends status "0", whatever status the request had before.
        requestParams.put("status", "0");

        requestParams.put("user_id", MySession.getLoggedInId(context));
        requestParams.put("role", MySession.getRole(context));

        asyncHttpClient.post(Config.CommonAPI+"product_request", requestParams, new AsyncHttpResponseHandler() {



            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String response=new String(responseBody);

                Log.d(Tag,response);

                try{

                    JSONObject mainobj=new JSONObject(response);

                    // message is read before the status so it can be shown in either branch. If it
                    // is missing, getString throws and the generic error toast appears instead.
                    String msg=mainobj.getString("message").trim();
                    String status_code=mainobj.getString("status_code").trim();

                    if(status_code.equalsIgnoreCase("1")){

                        // On success the form is cleared and the list screen is started again,
                        // which fetches the requests anew in its onResume.
                        clearData();
                        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();


                        Intent intent=new Intent(context,ProductRequest.class);
                        startActivity(intent);

                    }
                    else {
                        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                    }


                }

                catch (Exception ex){
                    Log.d(Tag,ex.toString());
                    Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
            }
        });
    }

    void loadData(){
        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("api_key", Config.api_key);
        requestParams.put("req_id", req_id);

        asyncHttpClient.post(Config.CommonAPI+"get_request_details", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response=new String(responseBody);

                try{

                    JSONObject mainobj=new JSONObject(response);

                    String status_code=mainobj.getString("status_code").trim();

                    if(status_code.equalsIgnoreCase("1")){
                        // Here message is a JSON object written inside a string, holding the
                        // stored name and description.
                        JSONObject mainData=new JSONObject(mainobj.getString("message").toString());

                        product_name.setText(mainData.getString("product_name"));
                        description.setText(mainData.getString("description"));

                    }


                }
                catch (Exception ex){
                    // Parse errors are only logged, and a status other than "1" is ignored; in
                    // both cases the fields stay blank.
                    Log.d(Tag,ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag,error.toString());
            }
        });

    }
}
