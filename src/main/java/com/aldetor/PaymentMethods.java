/*
 * Shows the user how to pay: a fixed block of bank transfer details that includes an account
 * number built from the stored retailer code, plus three buttons. Two buttons open the bank
 * deposit and cash payment screens; the payment gateway button only shows an error-style dialog
 * with a fixed message.
 */
package com.aldetor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;

public class PaymentMethods extends BaseActivity {
    Button btn_deposit,btn_cash,btn_payment_gateway;
    TextView ibd_account_details;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_methods);
        initMain();
    }

    void initMain(){
        // context is not declared in this class, so this assigns the field inherited from
        // BaseActivity, which the click listeners and the session lookup below rely on.
        context = this;
        setTitle("How To Pay");
        btn_deposit = (Button) findViewById(R.id.btn_deposit);
        btn_cash = (Button) findViewById(R.id.btn_cash);
        ibd_account_details = (TextView)findViewById(R.id.ibd_account_details);
        btn_payment_gateway = (Button) findViewById(R.id.btn_payment_gateway);
        String str_account = "Bank Name : Yes Bank Ltd.\n";
        str_account += "Acc. Name : SAMPLE TRADING PVT.LTD.\n";
        // The account number is a fixed prefix followed directly by the retailer code from the
        // session; for a code of R12 it reads "Acc.No: SMPLTRR12".
        str_account += "Acc.No: SMPLTR"+MySession.getRetailerCode(context)+"\n";
        str_account +="Branch : Mumbai\n";
        str_account +="IFSC CODE : YESB0CMSNOC (Fifth digit is numerical 0)";
        ibd_account_details.setText(str_account);
        btn_deposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so BankDeposit and CashPayment start with an empty Intent.
                Intent intent = new Intent(context, BankDeposit.class);
                startActivity(intent);
            }
        });
        btn_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CashPayment.class);
                startActivity(intent);
            }
        });
        btn_payment_gateway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens no screen; it shows this text in an error-type dialog under the configured
                // header.
                String msg = "Coming Soon...";
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(Config.MessageHeader)
                        .setContentText(msg).show();
            }
        });
    }
}
