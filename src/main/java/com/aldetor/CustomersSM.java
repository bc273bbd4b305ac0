/*
 * Lists the logged-in employee's customers, optionally limited to a picked date range. On open it
 * requests the literal "all" for both bounds. Picking a range in the picker rewrites the button
 * label and requests again with the chosen dates. Each loadData call installs a fresh empty list
 * and adapter before posting, and the reply fills that list and refreshes the adapter.
 */
package com.aldetor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.adapter.CustomerAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.CustomerData;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomersSM extends HeaderEmployee {
    String Tag = "Customers";
    Context context;
    ListView listView1;
    CustomerAdapter adapter;
    ArrayList<CustomerData> list;
    TextView lbl_total;
    /**
     * Hold the last picked range in year-month-day form. loadData's own parameters of the same
     * names shadow these fields.
     */
    String from_date = "", to_date = "";
    private Button dateRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_sm);
        setTitle("My Customers");
        appInit();
    }

    @Override
    protected void onResume() {
        // Nothing beyond super happens here, so returning to the screen does not reload the list.
        super.onResume();

    }

    void appInit() {
        context = this;
        lbl_total = (TextView) findViewById(R.id.lbl_total);
        listView1 = (ListView) findViewById(R.id.listView1);
        // The first load runs before any range is picked, sending "all" for both bounds.
        loadData("all", "all");

        dateRange = (Button) findViewById(R.id.dateRange);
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
                                monthStart++;
                                monthEnd++;

                                // The parts are not zero-padded. A start of year y, picker month
                                // index 2 and day 7 becomes "y-3-7".
                                from_date = yearStart + "-" + monthStart + "-" + dayStart;
                                to_date = yearEnd + "-" + monthEnd + "-" + dayEnd;
                                // Labels use day-month-year order and serve only the button text.
                                // The request keeps year-month-day.
                                String from_date_label = dayStart + "-" + monthStart + "-" + yearStart;
                                String to_date_label = dayEnd + "-" + monthEnd + "-" + yearEnd;
                                String date = "Orders From " + from_date_label + "  To  " + to_date_label;
                                dateRange.setText(date);

                                // Each new range triggers a full reload, which empties the visible
                                // list until the reply arrives.
                                loadData(from_date.trim(), to_date.trim());
                            }
                        });
                // The picker is shown through the framework fragment manager, tagged
                // "Datepickerdialog".
                smoothDateRangePickerFragment.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    /**
     * Replacing list and adapter first clears the screen at once, so rows from an earlier range
     * never mix with the new ones.
     */
    void loadData(String from_date, String to_date) {
        list = new ArrayList<CustomerData>();
        adapter = new CustomerAdapter(context, list);
        listView1.setAdapter(adapter);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        // The session's logged-in id is sent as emp_id, so only that employee's customers are
        // requested.
        params.put("emp_id", MySession.getLoggedInId(context));
        params.put("from_date", from_date);
        params.put("to_date", to_date);
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<CustomerData> rows = list;
        httpClient.post(Config.EmpAPI + "get_sm_customers", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Wait...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);

                try {
                    JSONObject object = new JSONObject(result);
                    // status_code is compared untrimmed, with case ignored, so a value padded with
                    // spaces counts as failure here.
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int row = 0; row < jArray.length(); row++) {
                            JSONObject value = jArray.getJSONObject(row);
                            CustomerData data = new CustomerData();
                            // getInt throws on a missing or non-numeric customer_id, which ends
                            // the loop. Rows added before that stay in the list.
                            data.setCustomerId(value.getInt("customer_id"));
                            data.setFirstName(value.getString("first_name"));
                            data.setLastName(value.getString("last_name"));
                            data.setMobile(value.getString("mobile"));
                            data.setCity(value.getString("city"));
                            // The stored photo name is prefixed with Config.FileLocation to form a
                            // full location for the adapter.
                            data.setPhoto(Config.FileLocation + value.getString("photo"));

                            rows.add(data);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // This refresh also runs after a parse error, so rows parsed before the error
                // still appear.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure is only logged. The list stays empty and the user sees no message.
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
