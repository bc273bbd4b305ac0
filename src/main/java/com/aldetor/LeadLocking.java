/*
 * Shows the logged-in user's leads in a list and lets them open one or create a new one. appInit
 * wires the row taps, the create button and a date-range button, then calls loadData once with
 * "all" for both bounds. Picking a range rebuilds the list for the chosen dates. loadData installs
 * a fresh list and adapter before each POST to get_leads, so every search starts empty. The reply
 * handler parses the JSON rows into that list and refreshes the adapter, and a tap reads its row
 * from whichever list the latest loadData installed.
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

import com.aldetor.adapter.LeadAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.LeadData;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadLocking extends AppBaseActivity {
    String Tag = "LeadLocking";
    Button btnCreate;
    ListView listView1;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_locking);
        appInit();
    }

    /**
     * Must run after setContentView, because every findViewById here reads the lead_locking
     * layout; the first load runs before dateRange is looked up, which works because loadData only
     * touches listView1.
     */
    void appInit()
    {
        init(this);
        setTitle("Lead Locking");
        context = this;
        btnCreate =(Button)findViewById(R.id.btnCreate);
        listView1 = (ListView)findViewById(R.id.listView1);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,LeadManage.class);
                // position indexes the list field, which loadData replaces on each search, so it
                // matches the rows the current adapter was built from.
                intent.putExtra("lead_id",list.get(position).getLeadId());
                startActivity(intent);
            }
        });
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,LeadManage.class);
                // A lead_id of 0 opens LeadManage blank in create mode; any id above 0 makes it
                // fetch that lead and switch to update mode.
                intent.putExtra("lead_id",0);
                startActivity(intent);

            }
        });
        // The literal "all" for both bounds asks for every lead, before the user has picked any
        // range.
        loadData("all","all");

        dateRange = (Button)findViewById(R.id.dateRange);
        dateRange.setText("Click To Search");
        dateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmoothDateRangePickerFragment smoothDateRangePickerFragment =
                        SmoothDateRangePickerFragment.newInstance(
                                new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                                    @Override
                                    public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                               int yearStart, int monthStart,
                                                               int dayStart, int yearEnd,
                                                               int monthEnd, int dayEnd) {
                                        // The picker's months count from zero, so 1 is added:
                                        // monthStart 0 becomes month 1. No part is zero-padded, so
                                        // a day of 7 is sent as "7", not "07".
                                        int from_month = monthStart + 1;
                                        int to_month = monthEnd + 1;
                                        // Query dates run year-month-day, while the button label
                                        // below shows day-month-year for reading.
                                        from_date = yearStart+"-"+from_month+"-"+dayStart;
                                        to_date = yearEnd+"-"+to_month+"-"+dayEnd;
                                        String from_date_label = dayStart+"-"+from_month+"-"+yearStart;
                                        String to_date_label = dayEnd+"-"+to_month+"-"+yearEnd;
                                        String date =  "Orders From "+from_date_label+"  To  "+to_date_label;
                                        dateRange.setText(date);
                                        loadData(from_date.trim(),to_date.trim());
                                    }
                                });
                smoothDateRangePickerFragment.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    LeadAdapter adapter;
    ArrayList<LeadData> list;
    private Button dateRange;
    String from_date = "";
    String to_date = "";
    /**
     * The parameters shadow the from_date and to_date fields, so the request sends exactly what
     * the caller passed, such as "all" on the first load.
     */
    void loadData(String from_date,String to_date)
    {
        // A new list and adapter on every call clear the old rows from the screen at once, before
        // the reply arrives.
        list = new ArrayList<>();
        adapter = new LeadAdapter(context,list);
        listView1.setAdapter(adapter);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key);
        // The session id is the one LoginActivity stored: retailer_id for retailers and
        // customer_id for customers.
        params.put("user_id", MySession.getLoggedInId(context));
        params.put("from_date",from_date);
        params.put("to_date",to_date);
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<LeadData> rows = list;
        httpClient.post(Config.CommonAPI+"get_leads", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context,"Loading...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String res = new String(response);
                Log.d(Tag,res);
                try {
                    JSONObject obj = new JSONObject(res);
                    // Only status_code "1", in any case, fills the list; any other code leaves it
                    // empty and shows nothing.
                    if(obj.getString("status_code").equalsIgnoreCase("1"))
                    {
                        // message is read as a string and parsed a second time as the array of
                        // lead rows.
                        JSONArray jArray = new JSONArray(obj.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            LeadData item = new LeadData();
                            // A row missing lead_id, date, time or status throws and jumps to the
                            // catch; rows added before it stay in the list.
                            item.setLeadId(value.getInt("lead_id"));
                            item.setDate(value.getString("date"));
                            item.setTime(value.getString("time"));
                            item.setStatus(value.getString("status"));
                            rows.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                catch (Exception e)
                {
                    Log.d(Tag,e.toString());
                    Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Network and HTTP errors are only logged; the list stays empty, and onFinish
                // still closes the progress.
                Log.d(Tag,e.toString());
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // The library calls onFinish after success or failure, so the progress opened in
                // onStart is closed on both paths.
                SpitechUtility.closeProgress();
            }
        });
    }
}
