/*
 * Shows the employee dashboard as four tappable boxes, each starting its own screen: lead locking,
 * retailers, customers or orders. It inherits the employee action-bar menu and the shared context
 * and Tag fields from HeaderEmployee.
 */
package com.aldetor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

public class DashboardEmployee extends HeaderEmployee {
    LinearLayout box_lead_locking, box_retailers, box_customers, box_orders;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_sm);
        // Must run after setContentView, because findViewById searches the inflated dashboard_sm
        // layout and would return null for all four boxes before it.
        appInit();
    }
    void appInit(){
        Tag = "DashboardEmployee";
        // context is inherited from HeaderEmployee and is read by the click listeners below to
        // build their intents.
        context = this;
        setTitle("Dashboard");
        box_lead_locking = (LinearLayout)findViewById(R.id.box_lead_locking);
        box_retailers = (LinearLayout)findViewById(R.id.box_retailers);
        box_customers = (LinearLayout)findViewById(R.id.box_customers);
        box_orders = (LinearLayout)findViewById(R.id.box_orders);


        //Listeners

        box_lead_locking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dashboard is not finished, so each target activity sits on top of it and
                // Back returns here.
                Intent intent = new Intent(context, LeadLockingSM.class);
                startActivity(intent);
            }
        });

        box_retailers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RetailersSM.class);
                startActivity(intent);
            }
        });

        box_customers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomersSM.class);
                startActivity(intent);
            }
        });

        box_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrdersSM.class);
                startActivity(intent);
            }
        });
    }
}
