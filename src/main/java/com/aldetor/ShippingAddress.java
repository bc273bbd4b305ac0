/*
 * Shows the saved shipping address from MySession. The user can either move on to order
 * confirmation with it or open ShippingAddressChange to edit it. The address is read from the
 * session once, in onCreate.
 */
package com.aldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechValidation;

public class ShippingAddress extends BaseActivity {
    String Tag = "ShippingAddress";

    TextView shipping_address;
    TextView lnkChangeShipping;
    Button btnNext;

    String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_address);


        setTitle("Shipping Address");
        context = this;
        btnNext = (Button)findViewById(R.id.btnNext);
        shipping_address = (TextView)findViewById(R.id.shipping_address);
        lnkChangeShipping = (TextView)findViewById(R.id.lnkChangeShipping);
        lnkChangeShipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ShippingAddressChange.class);
                startActivity(intent);
            }
        });

        // address holds the session value at creation. The Next button reads the TextView, not
        // this field.
        address = MySession.getAddress(context);
        shipping_address.setText(address);


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving on is blocked when the shown text fails SpitechValidation.isNotEmpty; an
                // error dialog with Config.MessageHeader as its title is shown instead.
                if (SpitechValidation.isNotEmpty(shipping_address.getText().toString())){
                    Intent intent = new Intent(context, OrderConfirmation.class);
                    // The address travels as an intent extra, so OrderConfirmation receives the
                    // text shown at the moment of the click.
                    intent.putExtra("address",shipping_address.getText().toString());
                    startActivity(intent);
                }else{
                    String msg ="Shipping address is required here..";
                    new SweetAlertDialog(ShippingAddress.this, SweetAlertDialog.ERROR_TYPE).setTitleText(Config.MessageHeader).setContentText(msg).show();

                }
            }
        });
    }
}
