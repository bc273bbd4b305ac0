/*
 * Serves as the home screen for users whose session role is retailer. onCreate checks the role
 * first. Retailers get a grid of tiles, each wired to open another screen or to show a "Coming
 * Soon" dialog. Any other role is sent to DashboardCustomer, and this activity finishes. Ten of
 * the sixteen bound tiles navigate, and six show the placeholder.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;

public class Dashboard extends AppBaseActivity {
    String Tag = "Dashboard";
    /**
     * One LinearLayout per dashboard tile. Each one bound in appInit gets exactly one click
     * listener.
     */
    LinearLayout box_my_orders, box_customers, box_customer_orders, box_my_account,
            box_easy_recharge, box_app_world, box_prizes, box_sell_old_stock, box_lead_locking,
            retailer_row, box_lead_commission,
            box_property, box_commission, box_product_request, box_send_money, box_request_money, box_travel;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is inflated before the role check, so it is built even when the user is
        // redirected.
        setContentView(R.layout.dashboard);
        setTitle("Dashboard");

        // The role is compared ignoring case, so "Retailer" and "RETAILER" both pass.
        if (MySession.getRole(context).equalsIgnoreCase("retailer")) {
            // init and appInit run only for retailers, so the redirect path wires no listeners.
            init(this);
            appInit();
        } else {
            Intent intent = new Intent(context, DashboardCustomer.class);
            startActivity(intent);
            // finish removes this screen from the back stack, so Back from DashboardCustomer does
            // not return here.
            finish();
        }
    }

    /**
     * Every id must exist in the dashboard layout. A missing one leaves its field null, and the
     * following setOnClickListener call throws NullPointerException.
     */
    void appInit() {
        box_my_orders = (LinearLayout) findViewById(R.id.box_my_orders);
        box_customers = (LinearLayout) findViewById(R.id.box_customers);
        box_customer_orders = (LinearLayout) findViewById(R.id.box_customer_orders);
        box_my_account = (LinearLayout) findViewById(R.id.box_my_account);
        box_lead_locking = (LinearLayout) findViewById(R.id.box_lead_locking);
        box_lead_commission = (LinearLayout) findViewById(R.id.box_lead_commission);
        box_app_world = (LinearLayout) findViewById(R.id.box_app_world);
        box_easy_recharge = (LinearLayout) findViewById(R.id.box_easy_recharge);
        box_prizes = (LinearLayout) findViewById(R.id.box_prizes);
        box_sell_old_stock = (LinearLayout) findViewById(R.id.box_sell_old_stock);
        box_property = (LinearLayout) findViewById(R.id.box_property);
        box_commission = (LinearLayout) findViewById(R.id.box_commission);
        box_product_request = (LinearLayout) findViewById(R.id.box_product_request);
        box_send_money = (LinearLayout) findViewById(R.id.box_send_money);
        box_request_money = (LinearLayout) findViewById(R.id.box_request_money);
        box_travel = (LinearLayout) findViewById(R.id.box_travel);

        // Navigating tiles start their screens with no extras and do not finish this one, so Back
        // returns to the dashboard.
        box_my_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Orders.class);
                startActivity(intent);
            }
        });

        box_my_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AccountActivity.class);
                startActivity(intent);
            }
        });

        box_app_world.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AppWorld.class);
                startActivity(intent);
            }
        });

        // Easy recharge, property, sell old stock, send money, request money and travel all call
        // comingSoon and navigate nowhere.
        box_easy_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comingSoon();
            }
        });

        box_property.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comingSoon();
            }
        });

        // The prizes tile opens the Recognition screen.
        box_prizes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Recognition.class);
                startActivity(intent);
            }
        });

        box_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Commission.class);
                startActivity(intent);
            }
        });

        box_lead_locking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LeadLocking.class);
                startActivity(intent);
            }
        });

        box_lead_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LeadCommission.class);
                startActivity(intent);
            }
        });

        box_sell_old_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comingSoon();
            }
        });

        // Customer orders and customers open separate screens. The customers list is also where
        // CustomersManage returns after a successful save.
        box_customer_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerOrders.class);
                startActivity(intent);
            }
        });

        box_customers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Customers.class);
                startActivity(intent);
            }
        });

        box_product_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductRequest.class);
                startActivity(intent);
            }
        });

        box_send_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comingSoon();
            }
        });

        box_request_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comingSoon();
            }
        });

        box_travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comingSoon();
            }
        });
    }

    /**
     * Builds a new dialog on each tap, with the app logo and Config.MessageHeader as title.
     * Closing it changes nothing else.
     */
    void comingSoon() {
        new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setCustomImage(R.drawable.logo)
                .setTitleText(Config.MessageHeader)
                .setContentText("Coming Soon....")
                .show();
    }
}
