/*
 * Shows the logged-in user's cart and lets items be paid from a wallet balance, splitting the bill
 * into a cashless part and a cash-on-delivery part. loadProducts posts to get_cart_items and
 * updateBalance posts to update_balance. Both replies carry the account balance and the item
 * array, and both go through loadData, which rebuilds the list and sums the wallet-marked items
 * into total_cashless. show_updated_balance then takes that sum off the fresh balance and off the
 * bill_amount intent extra. useWallet checks an item's cost against the balance still free before
 * asking the server to flip that item's wallet flag, and either button places the order through
 * order.
 */
package com.aldetor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.adapter.WalletAdapter;
import com.aldetor.adapter.WalletPaymentOrderItemsAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.Product;
import com.aldetor.storage.WalletData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashlessPayment extends AppBaseActivity {
    String Tag = "Cashless Payment";
    Button btnConfirm, btnCOD;
    TextView lbl_balance, lbl_billing, lbl_cashless, lbl_cod, lbl_item_count;
    /**
     * billing_amount comes from the bill_amount extra. balance_amount holds the server balance
     * until show_updated_balance reduces it by the wallet total, so after each reply it is the
     * balance still free to use.
     */
    Double billing_amount = 0.0, balance_amount = 0.0, cashless = 0.0, cod_amount = 0.0;
    ListView listView1;
    ArrayList<Product> productList;
    ArrayList<WalletData> list;
    WalletAdapter adapter;
    double total_cost = 0, coupon_amount = 0;
    WalletPaymentOrderItemsAdapter orderItemsAdapter;
    /**
     * Sum of qty times unit price over the items whose is_wallet_used is 1; loadData resets it to
     * zero before each sum.
     */
    double total_cashless = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashless_payment);
        initMain();
    }

    void initMain(){
        context = this;
        setTitle("Cashless Payment");
        lbl_balance = (TextView) findViewById(R.id.balance);
        lbl_billing = (TextView) findViewById(R.id.billing_amount);
        lbl_cashless = (TextView) findViewById(R.id.cashless_amount);
        lbl_cod = (TextView) findViewById(R.id.cod_amount);
        lbl_item_count = (TextView) findViewById(R.id.lbl_item_count);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnCOD = (Button) findViewById(R.id.btnCOD);
        listView1 = (ListView) findViewById(R.id.listView1);
        init(context);
        // Both buttons send the same order request; show_updated_balance decides which of the two
        // is visible.
        btnCOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order();
            }
        });
        // The cart request is asynchronous, so the next call runs first with total_cashless still
        // 0. The full bill shows as cash on delivery until loadData recomputes it from the reply.
        loadProducts();
        show_updated_balance(total_cashless);
    }
/**
 * Sends the new wallet flag for one cart row, 1 from an add and 0 from a sub in useWallet. The
 * reply has the same shape as the cart reply, so loadData redraws the whole list and the totals
 * from it. A failure is only logged and leaves the screen unchanged.
 */
void updateBalance(final int is_wallet_used,int row_id){
    RequestParams params = new RequestParams();
    params.put("api_key", Config.api_key);
    params.put("id", row_id);
    params.put("is_wallet_used", is_wallet_used);
    params.put("role", MySession.getRole(context));
    params.put("user_id", MySession.getLoggedInId(context));
    AsyncHttpClient client = new AsyncHttpClient();
    client.post(Config.CommonAPI + "update_balance", params, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String result = new String(bytes);
            loadData(result);
        }
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.d(Tag,throwable.toString());
        }
    });
}

    void loadData(String result){
        // A new list and adapter are set before parsing, so a non-"1" status or a parse error
        // leaves the list empty instead of showing the previous items.
        productList = new ArrayList<>(); orderItemsAdapter = new WalletPaymentOrderItemsAdapter(context, productList);
        listView1.setAdapter(orderItemsAdapter);
        try{
            JSONObject object = new JSONObject(result);
            if(object.getString("status_code").equalsIgnoreCase("1")){
                String total = object.getString("account_balance").trim();
                balance_amount = Double.parseDouble(total);
                // "message" holds the item array as JSON text, so it is parsed a second time.
                JSONArray jArray = new JSONArray(object.getString("message"));
                lbl_item_count.setText("Item Count : " + jArray.length());
                total_cashless = 0.0;
                for(int x = 0; x < jArray.length();x++){
                    JSONObject value   = jArray.getJSONObject(x);
                    Product product = new Product();
                    product.setRowId(value.getInt("id"));             product.setIsWalletUsed(value.getInt("is_wallet_used"));;
                    product.setProductName(value.getString("name"));
                    String sale_price = "";
                    // Customers pay sale_price, and any other role pays sale_price minus
                    // retailer_margin. For example, 120 and 20 give 100.0, kept as Double text.
                    if(MySession.getRole(context).equalsIgnoreCase("customer"))
                        sale_price = value.getString("sale_price");
                    else{
                        Double margin = Double.parseDouble(value.getString("retailer_margin"));
                        Double rp = Double.parseDouble(value.getString("sale_price")) - margin;
                        sale_price = rp.toString();
                    }

                    product.setSalePrice(sale_price);                    product.setQty(value.getString("qty"));
                    product.setPhoto(Config.FileLocation + value.getString("photo"));
                    // Only wallet-marked rows count toward the cashless total; for example, qty 2
                    // at 100.0 adds 200.
                    if(value.getInt("is_wallet_used") == 1)
                        total_cashless += value.getDouble("qty") * Double.parseDouble(sale_price);
                    productList.add(product);
                }
                orderItemsAdapter.notifyDataSetChanged();
                SpitechUtility.setListViewHeightBasedOnChildren(listView1);
                // balance_amount was just reset from the reply, so the wallet total is taken off
                // it once per reply; for example, 1000 with 200 on the wallet shows 800.
                show_updated_balance(total_cashless);
            }
            else{
                Toast.makeText(context,object.getString("message"), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception y){
            Log.d(Tag,y.toString());
        }
        // Runs on every path, including after an exception, so the list view shows whatever rows
        // were added before parsing stopped.
        orderItemsAdapter.notifyDataSetChanged();
    }


    void loadProducts(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key); params.put("role",MySession.getRole(context));
        params.put("user_id",MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI + "get_cart_items", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context,"Loading...");
            }
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                loadData(result);
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d(Tag,throwable.toString());
            }
            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
    /**
     * Called with an item's cost and "add" or "sub". An add is refused with a toast when the cost
     * exceeds the balance still free, for example 350 against 300 left; otherwise it requests the
     * flag on and returns true. "sub" requests the flag off but still returns false, as does any
     * other action, which sends nothing. The result only says whether an add request was sent, not
     * whether the server accepted it.
     */
    public boolean useWallet(Double total,String action,int row_id){
        boolean response = false;
        if("add".equals(action)){

            if(total > balance_amount){
                Toast.makeText(context, "Insufficient Account Balnce", Toast.LENGTH_LONG).show();
              }
            else {
                updateBalance(1,row_id);
                response = true;
            }
        }

        else if("sub".equals(action)){
            updateBalance(0,row_id);
        }
        return response;
    }

    // Recomputes the remaining balance and the cash-on-delivery part of the bill
    void show_updated_balance(Double total_cashless){
        // Without the bill_amount extra, billing_amount keeps its earlier value, 0.0 on first use.
        if(getIntent().hasExtra("bill_amount")){
            String bill_amount = getIntent().getExtras().getString("bill_amount");
            billing_amount = Double.parseDouble(bill_amount);
        }
        balance_amount = balance_amount - total_cashless;
        // cod_amount is never negative, and is rounded to paise: a cashless total at or above the
        // bill, e.g. bill 500 and cashless 600, leaves nothing to pay on delivery.
        cod_amount = billing_amount - total_cashless;
        cod_amount = Math.max(0, Math.round(cod_amount * 100) / 100.0);
        // Confirm shows only when the wallet pays the whole bill; anything left shows the COD
        // button.
        if(cod_amount > 0){
            btnConfirm.setVisibility(View.GONE);
            btnCOD.setVisibility(View.VISIBLE);
        }
        else {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCOD.setVisibility(View.GONE);
        }

      lbl_balance.setText(SpitechUtility.getRs(balance_amount));
      lbl_billing.setText(SpitechUtility.getRs(billing_amount));
      lbl_cashless.setText(SpitechUtility.getRs(total_cashless));
      lbl_cod.setText(SpitechUtility.getRs(cod_amount));
    }
    /**
     * Places the cart as an order with the session's user, role, shipping address and coupon id,
     * and the fixed payment_mode "2" whichever button was pressed.
     */
    void order(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key); params.put("user_id",MySession.getLoggedInId(context));
        params.put("role",MySession.getRole(context));
        params.put("device_id",deveice_id); params.put("shipping_address",MySession.getAddress(context));
        params.put("coupon_id",MySession.getCouponId(context));         params.put("payment_mode","2");
        httpClient.post(Config.CommonAPI + "order", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d(Tag,result);
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = "";
                    // On status "1" the coupon id and amount are cleared from the session and the
                    // Orders screen replaces this one. Any other status shows a fixed connection
                    // message instead of the server's text.
                    if(jsonObject.getString("status_code").equalsIgnoreCase("1")){
                        msg = jsonObject.getString("message").trim();
                        msg = "Order sent successfully";
                        MySession.setCouponAmount(context,null); MySession.setCouponId(context,null);
                        Intent intent = new Intent(context,Orders.class) ;
                        startActivity(intent); finish();
                    }
                    else
                        msg = "Internet issue..";
                    Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
                }
                catch(Exception y){
                    Log.d(Tag,y.toString());
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure is only logged, so the screen stays as it was with no
                // message.
                Log.d(Tag,throwable.toString());
            }
        });
        // setCart runs as soon as the request is queued, without waiting for the reply.
        setCart(context);
    }

    }
