/*
 * Offers three role buttons; each one opens LoginActivity with the extra "role" set to "customer",
 * "retailer" or "employee". Welcome is not finished, so Back from login returns here.
 */
package com.aldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The launcher, and where every logout lands: the user picks a role and goes to login with it.
 */
public class Welcome extends BaseActivity {
    String Tag = "Welcome";
    Button btn_customer, btn_retailer, btn_employee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        initMain();
    }

    void initMain() {
        btn_customer = (Button) findViewById(R.id.btn_customer);
        btn_retailer = (Button) findViewById(R.id.btn_retailer);
        btn_employee = (Button) findViewById(R.id.btn_employee);

        btn_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogin("customer");
            }
        });
        btn_retailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogin("retailer");
            }
        });
        btn_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLogin("employee");
            }
        });
    }

    /**
     * Shared by all three buttons, so the role string is the only thing that differs between the
     * logins they start.
     */
    void openLogin(String role) {
        Intent intent = new Intent(Welcome.this, LoginActivity.class);
        intent.putExtra("role", role);
        startActivity(intent);
    }
}
