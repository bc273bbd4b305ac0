/*
 * Shows the logged-in user's product requests in a list and opens the editor screen, either for a
 * tapped request or for a new one. Every time the activity resumes, appInit builds a fresh empty
 * list and adapter and wires the clicks. loadData then posts the session's role and user id to
 * get_product_request, appends the returned rows to that list and tells the adapter to redraw. The
 * list field, the adapter and the item click handler must all refer to the same list, so that a
 * tapped position maps to the row on screen.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.aldetor.adapter.ProductRequestAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.storage.ProductRequestData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRequest extends AppBaseActivity {

    /**
     * list belongs to the adapter bound in the latest appInit and is replaced on every call, so
     * list, adapter and listView1 have to be reassigned together.
     */
    String Tag="ProductRequest";  ArrayList<ProductRequestData> list;  ListView listView1; Context context; ProductRequestAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_request);
        setTitle("New Product Request");
        init(this);
    }

    Button btnCreate;

    void appInit(){

        context=this;

        btnCreate= (Button)findViewById(R.id.btnCreate);

        listView1=(ListView)findViewById(R.id.listView1);

        list=new ArrayList<>();

        // A new adapter is bound on each resume, so rows from an earlier visit are dropped rather
        // than merged with the new reply.
        adapter=new ProductRequestAdapter(context,list);
        listView1.setAdapter(adapter);
        View emptyView = findViewById(R.id.empty);
        // The empty view shows while the request is in flight, and it stays if the server returns
        // no rows, a status other than "1", or a reply that cannot be parsed.
        listView1.setEmptyView(emptyView);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(context,ProductRequestManage.class);
                // The id of the row at the tapped position is passed on, and ProductRequestManage
                // loads that request's details when the id is above zero.
                intent.putExtra("req_id",list.get(position).getReqId());
                startActivity(intent);

            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ProductRequestManage.class);
                // This is put as a String, so the editor's getInt finds no int under this key and
                // returns its default 0, which it treats as a new request.
                intent.putExtra("req_id","0");
                startActivity(intent);
            }
        });

        loadData();
    }
    @Override
    protected void onResume() {
        // Rebuilding before super.onResume means the list is fetched again each time the user
        // comes back, for example after saving in ProductRequestManage.
        appInit();
        super.onResume();
    }

    void loadData(){
        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("api_key", Config.api_key);
        requestParams.put("role", MySession.getRole(context));
        requestParams.put("user_id", MySession.getLoggedInId(context));

        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<ProductRequestData> rows = list;
        asyncHttpClient.post(Config.CommonAPI+"get_product_request", requestParams, new AsyncHttpResponseHandler() {



            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response=new String(responseBody);

                Log.d(Tag,response);


                try{

                    JSONObject mainobj=new JSONObject(response);
                    String status_code=mainobj.getString("status_code");
                    // Any other status leaves the list empty with no message; only transport
                    // failures reach onFailure and show a toast.
                    if(status_code.equalsIgnoreCase("1")){

                        // message holds the rows as a JSON array written inside a string, so it is
                        // read as a string and parsed a second time.
                        JSONArray jsonArray=new JSONArray(mainobj.getString("message"));

                        // sn numbers the rows from 1 in server order, so three returned rows get
                        // 1, 2 and 3.
                        int sn=1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);

                            ProductRequestData cdata=new ProductRequestData();

                            cdata.setSN(sn);
                            cdata.setReqId(item.getInt("req_id"));
                            cdata.setProductName(item.getString("product_name"));
                            cdata.setDescription(item.getString("description"));
                            cdata.setStatus(item.getString("status"));
                            cdata.setDate(item.getString("date"));

                            rows.add(cdata);
                            sn++;
                        }

                        adapter.notifyDataSetChanged();

                    }

                }
                catch (Exception ex){
                    Log.d(Tag,ex.toString());

                }

                // This is called again outside the try so the view still refreshes when parsing
                // stopped partway and only some rows were added.
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
            }
        });
    }
}
