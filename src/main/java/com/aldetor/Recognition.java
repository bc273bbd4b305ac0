/*
 * Lists the prizes issued to the logged-in user and opens a detail screen for a tapped entry. Each
 * onResume calls initMainContent, which sets the title and runs loadData. loadData replaces the
 * list and adapter, binds them to the list view, and posts the user's id and role to
 * get_issued_prize_list, adding one row per returned prize. Because this rebuild runs on every
 * resume, coming back from the detail screen always fetches the list again.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.aldetor.adapter.RecognitionAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.storage.RecognitionData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recognition extends AppBaseActivity {

    String Tag="Recognition";
    /**
     * Replaced with a new list on every loadData, so it always belongs to the adapter that is
     * currently bound.
     */
    ArrayList<RecognitionData> list;
    RecognitionAdapter adapter;
    ListView listView;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recognition);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Content is set up here rather than in onCreate, so every return to this screen shows a
        // freshly fetched list.
        initMainContent();
    }

    void initMainContent(){
        setTitle("My Recognition");
        context=this;
        loadData();
    }

    void loadData(){
        // A new list and adapter are made on each call, so entries from an earlier visit are
        // discarded, not duplicated.
        list=new ArrayList<>();
        adapter=new RecognitionAdapter(context,list);
        listView=(ListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // The listener is set again on each load and replaces the previous one; it reads the list
        // field, which matches the adapter bound just above.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(context,RecognitionDetails.class);
                // issue_id is passed on as the string received from the server.
                intent.putExtra("issue_id",list.get(position).getIssueId());
                startActivity(intent);
            }
        });

        AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
        RequestParams requestParams=new RequestParams();
        requestParams.put("api_key", Config.api_key);

        requestParams.put("user_id", MySession.getLoggedInId(context));
        requestParams.put("role", MySession.getRole(context));

        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<RecognitionData> rows = list;
        asyncHttpClient.post(Config.CommonAPI+"get_issued_prize_list", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response=new String(responseBody);

                Log.d(Tag,response);

                try{

                    JSONObject mainobj=new JSONObject(response);
                    String status_code=mainobj.getString("status_code");
                    if(status_code.equalsIgnoreCase("1")){

                        // message holds the prize rows as a JSON array written inside a string, so
                        // it is parsed again.
                        JSONArray jsonArray=new JSONArray(mainobj.getString("message"));

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);

                            RecognitionData cdata=new RecognitionData();
                            // The serial number comes from the position in the reply, so the third
                            // prize shows "3", following the server's order.
                            cdata.setSn(String.valueOf(i+1));
                            cdata.setIssueId(item.getString("issue_id"));
                            cdata.setDate(item.getString("date"));
                            cdata.setTime(item.getString("time"));
                            cdata.setPrize(item.getString("prize_details"));

                            rows.add(cdata);
                        }

                        adapter.notifyDataSetChanged();
                    }

                }
                catch (Exception ex){
                    Log.d(Tag,ex.toString());

                }

                // This redraw sits outside the try so rows added before a parse error still show
                // up.
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only transport failures show this toast; a status other than "1" or a bad reply
                // just leaves the list empty.
                Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
            }
        });
    }
}
