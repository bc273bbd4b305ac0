/*
 * Order history screen for the logged-in user, with an optional date filter. initMainContent runs
 * on every onResume; it loads all orders first, then wires a button that opens a date-range picker
 * and reloads with the chosen bounds. Each loadData call builds a fresh list and adapter, puts
 * them on the ListView and posts user_id, role and the dates to get_orders. A progress dialog
 * covers the request. Tapping a row opens OrderDetails with that row's order id.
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

public class Orders extends AppBaseActivity {
    String Tag="Orders";
    ListView listView1;
    OrderAdapter orderAdapter;
    Context context;
    /**
     * Replaced on every loadData call. The click listener reads this field, so it always indexes
     * the newest list.
     */
    ArrayList<OrderData> list;
    private Button dateRange;
    /**
     * Last range picked in the dialog, stored as year-month-day text.
     */
    String from_date="";
    String to_date="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on resume reloads the list each time the screen returns, for example after
        // viewing an order's details.
        initMainContent();
    }

    void initMainContent(){
        setTitle("Order History");
        context=this;
        // "all" for both bounds requests the unfiltered history.
        loadData("all","all");
        dateRange=(Button)findViewById(R.id.dateRange);
        dateRange.setText("Click To Search");
        dateRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SmoothDateRangePickerFragment smoothDateRangePickerFragment =
                        SmoothDateRangePickerFragment.newInstance(new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                            @Override
                            public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                       int yearStart, int monthStart,
                                                       int dayStart, int yearEnd,
                                                       int monthEnd, int dayEnd) {

                                // The picker gives zero-based months, so 1 is added: monthStart 0
                                // becomes month 1.
                                int from_month=(monthStart+1),to_month=(monthEnd+1);

                                // Parts are joined without zero padding, so month 3 and day 7 give
                                // "...-3-7".
                                from_date=yearStart+"-"+from_month+"-"+dayStart;
                                to_date=yearEnd+"-"+to_month+"-"+dayEnd;
                                // The button label shows the same range day-first.
                                String from_date_label=dayStart+"-"+from_month+"-"+yearStart,to_date_label=dayEnd+"-"+to_month+"-"+yearEnd;
                                String msg="Orders From "+from_date_label+"  To  "+to_date_label;
                                dateRange.setText(msg);
                                loadData(from_date.trim(),to_date.trim());
                            }
                        });
                smoothDateRangePickerFragment.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    void loadData(String from_date,String to_date){
        // Starting a new list and adapter drops rows from any earlier search.
        list = new ArrayList<OrderData>();;
        orderAdapter = new OrderAdapter(context, list);
        listView1 = (ListView) findViewById(R.id.listView1);
        listView1.setAdapter(orderAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OrderDetails.class);
                // position matches the row index in list, since the adapter was built on it.
                intent.putExtra("order_id",list.get(position).getOrderId());
                startActivity(intent);
            }
        });

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        // The server is told who is asking and in which role, taken from the stored session.
        params.put("user_id", MySession.getLoggedInId(context));
        params.put("role", MySession.getRole(context));
        params.put("from_date", from_date);
        params.put("to_date", to_date);
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<OrderData> rows = list;
        client.post(Config.CommonAPI + "get_orders", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown before the request goes out and closed in onFinish, which runs
                        // after success or failure.
                        SpitechUtility.showProgress(context, "Loading..");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        SpitechUtility.closeProgress();

                    }
                    @Override
                    public void onSuccess(int status_code, Header[] headers, byte[] response) {
                        String str = new String(response);
                        try {
                            JSONObject jObj = new JSONObject(str);
                            // Any status other than "1" leaves the list empty with no message.
                            if(jObj.getString("status_code").equalsIgnoreCase("1")) {
                                JSONArray jArray = new JSONArray(jObj.getString("message"));
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject value = jArray.getJSONObject(i);
                                    OrderData data = new OrderData();
                                    data.setOrderId(value.getInt("order_id"));
                                    data.setOrderDate(value.getString("order_date"));
                                    data.setOrderTime(value.getString("order_time"));
                                    data.setStatus(value.getInt("status"));
                                    rows.add(data);
                                }
                                orderAdapter.notifyDataSetChanged();
                                SpitechUtility.closeProgress();
                            }
                        } catch (Exception e) {
                            Log.d(Tag, e.toString());
                            Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
                        }
                        // Refreshes the view on both paths, including after a parse error that
                        // added some rows.
                        orderAdapter.notifyDataSetChanged();
                        SpitechUtility.closeProgress();
                    }
                    @Override
                    public void onFailure(int status_code, Header[] headers, byte[] body, Throwable err) {
                        // Network or HTTP error; the list stays empty apart from the generic
                        // toast.
                        Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
