/*
 * Serves as the home screen for users who are not retailers, reached through Dashboard's redirect.
 * It offers a smaller tile set wired the same way. Four tiles open other screens, and four show a
 * "Coming Soon" dialog.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.Config;

public class DashboardCustomer extends AppBaseActivity {
    /**
     * The tag matches Dashboard's, so log lines from both screens share one tag.
     */
    String Tag = "Dashboard";
    LinearLayout box_my_orders, box_my_account,
            box_app_world,
            box_property,
            box_product_request, box_send_money, box_request_money, box_travel;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.dashboard_customer);
        setTitle("Dashboard");
        // No role check happens here. init and appInit always run.
        init(this);
        appInit();
    }

    void appInit() {
        box_my_orders = (LinearLayout) findViewById(R.id.box_my_orders);
        box_my_account = (LinearLayout) findViewById(R.id.box_my_account);
        box_app_world = (LinearLayout) findViewById(R.id.box_app_world);
        box_property = (LinearLayout) findViewById(R.id.box_property);
        box_product_request = (LinearLayout) findViewById(R.id.box_product_request);
        box_send_money = (LinearLayout) findViewById(R.id.box_send_money);
        box_request_money = (LinearLayout) findViewById(R.id.box_request_money);
        box_travel = (LinearLayout) findViewById(R.id.box_travel);

        box_my_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start is wrapped so that an exception such as ActivityNotFoundException is
                // logged instead of ending the app. The account and app world tiles do the same.
                try {
                    Intent intent = new Intent(context, Orders.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }
        });

        box_my_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, AccountActivity.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }
        });

        box_app_world.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, AppWorld.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }
        });

        box_property.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comingSoon();
            }
        });

        box_product_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile's start is not wrapped, unlike the three above, so an exception here
                // is not caught.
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
     * Builds a new dialog on each tap, with the app logo and Config.MessageHeader as title,
     * matching Dashboard's placeholder.
     */
    void comingSoon() {
        new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setCustomImage(R.drawable.logo)
                .setTitleText(Config.MessageHeader)
                .setContentText("Coming Soon....")
                .show();
    }
}
