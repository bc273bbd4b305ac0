/*
 * Order history screen on the employee side, built on HeaderEmployee. On every onResume it loads
 * all orders, then wires a button that opens a date-range picker and reloads using the chosen
 * bounds. loadData builds a new list and adapter each time and posts emp_id and the dates to
 * get_orders on Config.EmpAPI. A progress dialog covers each request, and a tapped row opens
 * OrderDetailsSM with its order id.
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

public class OrdersSM extends HeaderEmployee {
    String Tag="OrdersSM";
    ListView listView1;
    OrderAdapter orderAdapter;
    Context context;
    /**
     * Swapped for a new list on each load; the row click listener uses whatever list this field
     * holds at tap time.
     */
    ArrayList<OrderData> list;
    private Button dateRange;
    /**
     * Range last chosen in the picker, as year-month-day text.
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
        // Reloads whenever the screen is shown again, not just on first creation.
        initMainContent();
    }

    void initMainContent(){
        setTitle("Order History");
        context=this;
        // Both bounds set to "all" ask for the full history.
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

                                // Months arrive zero-based from the picker: monthEnd 11 becomes
                                // 12.
                                int from_month=(monthStart+1),to_month=(monthEnd+1);

                                // No zero padding is added, so day 5 of month 2 ends in "-2-5".
                                from_date=yearStart+"-"+from_month+"-"+dayStart;
                                to_date=yearEnd+"-"+to_month+"-"+dayEnd;
                                // Button text shows the range day-first, e.g. "5-2-..." for the
                                // same pick.
                                String from_date_label=dayStart+"-"+from_month+"-"+yearStart,to_date_label=dayEnd+"-"+to_month+"-"+yearEnd;
                                String msg="Orders From "+from_date_label+"  To  "+to_date_label;
                                dateRange.setText(msg);
                                // Each pick triggers a full reload with a fresh list.
                                loadData(from_date.trim(),to_date.trim());
                            }
                        });
                smoothDateRangePickerFragment.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    void loadData(String from_date,String to_date){
        // A fresh list and adapter per call clear rows from the last search.
        list = new ArrayList<OrderData>();;
        orderAdapter = new OrderAdapter(context, list);
        listView1 = (ListView) findViewById(R.id.listView1);
        listView1.setAdapter(orderAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OrderDetailsSM.class);
                // The tapped position indexes the current list.
                intent.putExtra("order_id",list.get(position).getOrderId());
                startActivity(intent);
            }
        });

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        // The employee id comes from the session and is the only identity sent.
        params.put("emp_id", MySession.getLoggedInId(context));
        params.put("from_date", from_date);
        params.put("to_date", to_date);
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<OrderData> rows = list;
        client.post(Config.EmpAPI + "get_orders", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Closed again in onFinish after success or failure.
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
                        // Logs the raw reply body for debugging.
                        Log.d(Tag,str);
                        try {
                            JSONObject jObj = new JSONObject(str);
                            // Only "1" adds rows. Other statuses leave the list empty without a
                            // message.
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
                        // Notifies on every path, so rows parsed before an exception still show.
                        orderAdapter.notifyDataSetChanged();
                        SpitechUtility.closeProgress();
                    }
                    @Override
                    public void onFailure(int status_code, Header[] headers, byte[] body, Throwable err) {
                        // Network or HTTP failure leaves the list empty and shows the generic
                        // message.
                        Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
