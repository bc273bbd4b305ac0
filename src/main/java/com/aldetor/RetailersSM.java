/*
 * Lists the retailers tied to the logged-in employee, optionally limited to a date range. Each
 * time the screen resumes, it finds its views, requests every retailer by sending "all" for both
 * dates, and wires the range button. Picking a range rewrites the button label and requests again
 * with the chosen dates. Every request starts from a fresh list and adapter and shows a progress
 * dialog for its lifetime. When status_code is "1", it appends one RetailerData per element of the
 * message array.
 */
package com.aldetor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.adapter.RetailerAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.RetailerData;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetailersSM extends HeaderEmployee {



    String Tag = "RetailersSM";
    Context context;

    ListView listView1;
    TextView lbl_total;

    ArrayList<RetailerData> list;
    RetailerAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retailer_sm);
        setTitle("My Retailers");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Running here rather than in onCreate means that coming back to the screen drops any
        // chosen range, resets the button label and reloads all retailers.
        appInit();
    }

    void appInit() {
        context = this;
        listView1 = (ListView)findViewById(R.id.listView1);
        loadData("all","all");
        dateRange = (Button)findViewById(R.id.dateRange);
        dateRange.setText("Click To Search");

        dateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmoothDateRangePickerFragment smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                        new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                            @Override
                            public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                       int yearStart, int monthStart,
                                                       int dayStart, int yearEnd,
                                                       int monthEnd, int dayEnd) {
                                // picker months are zero-based
                                int from_month = monthStart  +1;
                                int to_month = monthEnd + 1;
                                // Request dates are year-month-day with no zero padding: a start
                                // month index of 0 and a start day of 5 give the year followed by
                                // -1-5.
                                from_date = yearStart  +"-"+  from_month + "-" + dayStart;
                                to_date =yearEnd   +"-"+  to_month + "-" + dayEnd;

                                // The label shows the same range in day-month-year order; these
                                // strings are built only for display and are never sent.
                                String finalFromDate = dayStart +"-" +from_month +"-"+yearStart;
                                String finalTodate = dayEnd + "-"  + to_month + "-"+yearEnd;


                                String datetext ="Orders From " + finalFromDate + "  To  " + finalTodate;
                                dateRange.setText(datetext);

                                loadData(from_date.trim(),to_date.trim());

                            }
                        });
                smoothDateRangePickerFragment.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    private Button dateRange;
    /**
     * These hold the last picked range. Both stay empty until a range is chosen and are read only
     * inside the picker callback.
     */
    String from_date ="";
    String to_date  ="";
    /**
     * It replaces list and adapter before posting, so the ListView is empty while the request is
     * in flight and rows from earlier requests drop out of view.
     */
    void loadData(String fromDate,String toDate) {
        list  = new ArrayList<RetailerData>();
        adapter = new RetailerAdapter(context, list);
        listView1.setAdapter(adapter);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        // emp_id is the logged-in id kept by MySession. fromDate and toDate are sent as given:
        // either "all" or the picker strings.
        params.put("emp_id", MySession.getLoggedInId(context));
        params.put("from_date", fromDate);
        params.put("to_date",toDate );

        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<RetailerData> rows = list;
        httpClient.post(Config.EmpAPI + "get_sm_retailers", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Paired with closeProgress in onFinish, which the library calls after either
                // success or failure.
                SpitechUtility.showProgress(context, "Wait...");
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // The message field is itself a JSON array encoded as a string, so it is
                        // parsed again.
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject mainObject = jArray.getJSONObject(i);

                            RetailerData data = new RetailerData();
                            data.setRetailerId(mainObject.getInt("retailer_id"));
                            data.setFirstName(mainObject.getString("first_name"));
                            data.setLastName(mainObject.getString("last_name"));
                            data.setMobile(mainObject.getString("mobile"));
                            data.setCity(mainObject.getString("city"));
                            data.setCompany(mainObject.getString("company_name"));
                            // The photo field holds a full URL: Config.FileLocation plus the
                            // returned file name.
                            data.setPhoto(Config.FileLocation + mainObject.getString("photo"));
                            rows.add(data);
                        }
                        adapter.notifyDataSetChanged();

                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // This runs even after an exception, so rows added before a bad element are still
                // shown.
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }

}
