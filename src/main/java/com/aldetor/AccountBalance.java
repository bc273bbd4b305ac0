/*
 * Shows the logged-in user's wallet: it fetches wallet entries from the get_wallet endpoint, lists
 * them through WalletAdapter and shows the sum of their amounts. loadData first resets the labels
 * and binds a fresh empty list and adapter. It then posts api_key, role and user_id; the async
 * handler fills that list, sums the amounts into total and refreshes the adapter. A progress
 * dialog is shown when the request starts and closed when it finishes. The add-money button opens
 * PaymentMethods.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.adapter.WalletAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.WalletData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountBalance extends AppBaseActivity {

    Button btnAddMoney;

    TextView lbl_name, lbl_email, lbl_total;

    WalletAdapter adapter;

    Context context;

    String Tag = "AccountBalance";

    ArrayList<WalletData> list;

    ListView listView1;

    /**
     * Sum of the amounts in the last successful reply; reset to 0 before each reply is summed.
     */
    double total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_balance);
        setTitle("Account Balance");
        init(this);
        appInit();
    }

    void appInit() {
        context = this;

        lbl_name = (TextView) findViewById(R.id.lbl_name);
        lbl_email = (TextView) findViewById(R.id.lbl_email);
        lbl_total = (TextView) findViewById(R.id.lbl_total);
        btnAddMoney = (Button) findViewById(R.id.btnAddMoney);

        ImageView image = (ImageView) findViewById(R.id.photo);
        SpiTechImageLoader spiTechImageLoader = new SpiTechImageLoader(this);
        spiTechImageLoader.DisplayImage((Config.FileLocation + MySession.getPhoto(this)), image);

        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PaymentMethods.class);
                startActivity(intent);
            }
        });


        listView1 = (ListView) findViewById(R.id.listView1);

        loadData();

    }

    /**
     * Puts the header back to session values and a zero total before a request, so a failed or
     * rejected request leaves a zero total on screen.
     */
    void clearData() {
        lbl_name.setText(MySession.getLoggedInName(context));
        lbl_email.setText(MySession.getLoggedInEmail(context));
        lbl_total.setText(SpitechUtility.getRs(0.0));
    }

    /**
     * Only calls super, so the wallet loads once in onCreate and is not reloaded when the user
     * returns from PaymentMethods.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    void loadData() {
        clearData();

        list = new ArrayList<WalletData>();
        adapter = new WalletAdapter(context, list);
        // Detaches any previous adapter before binding the new one built over the empty list.
        listView1.setAdapter(null);
        listView1.setAdapter(adapter);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("role", MySession.getRole(context));
        params.put("user_id", MySession.getLoggedInId(context));
        // A reply fills the list of its own request, so a late one cannot add to a newer list.
        final ArrayList<WalletData> rows = list;
        httpClient.post(Config.CommonAPI + "get_wallet", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // onFinish closes this dialog after either success or failure.
                SpitechUtility.showProgress(context, "Loading...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str_data = new String(responseBody);
                Log.d(Tag, str_data);
                try {
                    JSONObject jsonObject = new JSONObject(str_data);
                    String status_code = jsonObject.getString("status_code");
                    // status_code is compared as text, case-insensitively; any value other than
                    // "1" leaves the list empty and the total at the zero set by clearData.
                    if (status_code.equalsIgnoreCase("1")) {
                        // The message field holds the entries as a JSON array encoded in a string,
                        // so it is parsed a second time.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
                        total = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            WalletData data = new WalletData();
                            data.setWalletId(object.getInt("wallet_id"));
                            data.setAmount(object.getDouble("amount"));
                            data.setRemark(object.getString("remark"));
                            data.setCreditDate(object.getString("credit_date"));
                            data.setExpiryDate(object.getString("expiry_date"));
                            data.setType(object.getString("type"));

                            // Amounts are added as the server sends them, whatever their type:
                            // rows of 100.0 and 50.0 give a total of 150.0.
                            total = total + object.getDouble("amount");

                            rows.add(data);
                        }
                        lbl_total.setText(SpitechUtility.getRs(total) + "");
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    // A missing or mistyped key stops the loop; rows added before it stay, but the
                    // total label keeps its zero because it is only set after the loop.
                    Log.d(Tag, ex.toString());
                }
                // Runs on every success path, so rows added before a parse error still appear.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only logs; the labels keep the values clearData set.
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }

    public void onTypeItemClick(int mId) {

    }
}
