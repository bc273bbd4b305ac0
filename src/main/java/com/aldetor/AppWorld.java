/*
 * Shows a grid of apps fetched from the get_appworld endpoint; tapping a cell opens that app's URL
 * with an ACTION_VIEW intent. Setup runs from onResume, not onCreate. Each resume builds a new
 * list, adapter and click listener and sends a new request, so the grid is refilled from scratch
 * each time the screen comes back. An empty view stands in until rows arrive. Only api_key is
 * sent, so the list does not depend on the logged-in user.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldetor.adapter.AppWorldAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.storage.AppWorldData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppWorld extends AppBaseActivity {

    Context context;

    AppWorldAdapter adapter;

    String Tag = "AppWorld";

    TextView lbl_total;

    ArrayList<AppWorldData> list;

    GridView listView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_world);
        setTitle("App World");
        // appInit is not called here; onResume, which follows onCreate, calls it.
        init(this);


    }

    void appInit() {
        context = this;

        list = new ArrayList<AppWorldData>();

        listView1 = (GridView) findViewById(R.id.listView1);
        adapter = new AppWorldAdapter(context, list);
        listView1.setAdapter(adapter);

        // The empty view shows while the list has no rows, such as before the reply arrives or
        // when the status is not "1".
        listView1.setEmptyView(findViewById(R.id.empty));

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field list at tap time; that is the list the current adapter shows,
                // because appInit replaces both together.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getAppUrl()));
                startActivity(intent);
            }
        });

        loadData();
    }

    @Override
    protected void onResume() {
        // Runs on first start and on every return to the screen, so the views, adapter and data
        // are rebuilt each time.
        appInit();
        super.onResume();
    }

    void loadData() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<AppWorldData> rows = list;
        httpClient.post(Config.CommonAPI + "get_appworld", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str_data = new String(responseBody);
                Log.d(Tag, str_data);
                try {
                    JSONObject jsonObject = new JSONObject(str_data);
                    String status_code = jsonObject.getString("status_code");
                    // Any status other than "1" adds no rows, so the empty view stays.
                    if (status_code.equalsIgnoreCase("1")) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            AppWorldData data = new AppWorldData();
                            data.setAppId(object.getInt("app_id"));
                            data.setAppUrl(object.getString("app_url"));
                            data.setThumbnail(object.getString("thumbnail"));
                            data.setAppName(object.getString("app_name"));

                            rows.add(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    // A bad entry stops the loop; rows parsed before it stay and are shown by the
                    // refresh below.
                    Log.d(Tag, ex.toString());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only logs; this screen shows no progress dialog and no message to the
                // user.
                Log.d(Tag, error.toString());
            }

        });
    }
}
