/*
 * Shows the empty shopping-cart screen, whose only action is a link that starts MainActivity.
 */
package com.aldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class EmptyCart extends BaseActivity {
    TextView lnk_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_empty);
        setTitle("Shoping Cart");
        // context is inherited from BaseActivity and is read by the click listener to build its
        // intent.
        context = this;
        lnk_home = (TextView)findViewById(R.id.lnk_home);
        lnk_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so it stays on the back stack under MainActivity.
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
