/*
 * Lists the logged-in retailer's customer orders, first with "all" for both dates and then for a
 * range picked in a date-range dialog. Each loadData call builds a new list and adapter, binds
 * them and the row click handler to the ListView, and posts the retailer id and both dates to
 * "get_customer_orders". The reply adds one OrderData per order. Tapping a row opens
 * CustomerOrderDetails and passes the order's id under "order_id", the key that screen reads.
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

import com.aldetor.adapter.OrderAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.OrderData;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerOrders extends AppBaseActivity {

    String Tag = "CustomerOrders";
    Context context;
    OrderAdapter orderAdapter;
    ArrayList<OrderData> list;
    ListView listView1;
    private Button dateRange;

    /**
     * Holds the last picked start and end as year-month-day without zero padding. Both stay empty
     * until a range is picked.
     */
    String from_date = "";
    String to_date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_orders);
        initMainContent();
    }

    void initMainContent() {

        setTitle("Customer's Order History");
        context = this;


        // Runs before the button is bound, sending the literal "all" for both dates.
        loadData("all","all");
        dateRange = (Button) findViewById(R.id.dateRange);
        dateRange.setText("Click To Search");
        dateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SmoothDateRangePickerFragment smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                        new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                            @Override
                            public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                       int yearStart, int monthStart,
                                                       int dayStart, int yearEnd,
                                                       int monthEnd, int dayEnd) {
                                // The picker's months start at 0, so one is added. A start of day
                                // 5 in month index 0 of year Y gives from_date "Y-1-5".
                                monthStart = monthStart + 1;
                                monthEnd = monthEnd + 1;
                                from_date = yearStart + "-" + monthStart + "-" + dayStart;
                                to_date = yearEnd + "-" + monthEnd + "-" + dayEnd;

                                // The label uses day-month-year order instead, so the same start
                                // shows as "5-1-Y".
                                String start_date = dayStart + "-" + monthStart + "-" + yearStart;
                                String end_date = dayEnd + "-" + monthEnd + "-" + yearEnd;
                                String dateLabel = "Orders From " + start_date + "  To  " + end_date;
                                dateRange.setText(dateLabel);
                                loadData(from_date.trim(), to_date.trim());
                            }
                        });
                // Uses the platform fragment manager to show the picker as a dialog.
                smoothDateRangePickerFragment.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    void loadData(String from_date, String to_date) {
        // A new list on each call keeps rows from an earlier range out of the new results.
        list = new ArrayList<>();
        orderAdapter = new OrderAdapter(context, list);

        listView1 = (ListView) findViewById(R.id.listView1);
        listView1.setAdapter(orderAdapter);

        // The listener reads the list field when a row is tapped, and the field always holds the
        // list of the latest load.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CustomerOrderDetails.class);
                // position indexes list, the same object the adapter shows, so it picks the tapped
                // order.
                intent.putExtra("order_id", list.get(position).getOrderId());
                startActivity(intent);
            }
        });

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        // The retailer id comes from the stored session.
        params.put("retailer_id", MySession.getLoggedInId(context));
        params.put("from_date", from_date);
        params.put("to_date", to_date);

        String URL = Config.CommonAPI + "get_customer_orders";
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<OrderData> rows = list;
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Loading...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject jObject = new JSONObject(result);
                    String status_code = jObject.getString("status_code");
                    // Any status other than "1" leaves the new list empty and shows no message.
                    if (status_code.equalsIgnoreCase("1")) {
                        // The "message" field holds the orders as a JSON array, read as text and
                        // parsed again.
                        JSONArray aData = new JSONArray(jObject.getString("message"));
                        for (int a = 0; a < aData.length(); a++) {
                            JSONObject obj = aData.getJSONObject(a);
                            OrderData item = new OrderData();
                            item.setOrderId(obj.getInt("order_id"));
                            item.setOrderDate(obj.getString("order_date"));
                            item.setOrderTime(obj.getString("order_time"));
                            item.setStatus(obj.getInt("status"));
                            rows.add(item);

                        }
                        orderAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                    // A parse error shows the shared error text. Rows added before the error stay
                    // in the list.
                    Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
                }
                // Runs after every success reply, so rows added before an exception are still
                // shown.
                orderAdapter.notifyDataSetChanged();
            }

            // On failure nothing is added, so the freshly emptied list stays empty, and the user is
            // told.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog that onStart opened, after both success and failure.
                SpitechUtility.closeProgress();
            }
        });
    }
}
