/*
 * Shows the no-connection screen. Retry only finishes this activity so the screen beneath it on
 * the back stack resumes; it does not check the connection itself.
 */
package com.aldetor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Tells the user there is no connection. Retry goes back to the screen that opened it.
 */
public class NoNetwork extends BaseActivity {
    Button btnRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_network);
        setTitle("No Network");
        btnRetry = (Button) findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
