/*
 * Edits the shipping address. The field starts with the address held by MySession, and Save writes
 * the field's text back to the session and then opens OrderConfirmation.
 */
package com.aldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldetor.spitech.MySession;

public class ShippingAddressChange extends BaseActivity {
    String Tag = "ShippingAddressChange";

    EditText shipping_address;
    TextView lnkChangeShipping;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_address_change);

        setTitle("Change Shipping Address");
        context = this;
        btnSave = (Button)findViewById(R.id.btnSave);
        shipping_address = (EditText)findViewById(R.id.shipping_address);
        shipping_address.setText(MySession.getAddress(context));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever is typed is stored, empty text included; this screen has no check like
                // the one on ShippingAddress.
                MySession.setAddress(context,shipping_address.getText().toString());
                Intent intent = new Intent(context,OrderConfirmation.class);
                startActivity(intent);
            }
        });
    }
}
