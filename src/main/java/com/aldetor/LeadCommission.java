/*
 * Shows the lead commission screen as a list with an empty-state view; the title and list setup
 * run each time the screen resumes.
 */
package com.aldetor;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

public class LeadCommission extends AppBaseActivity {
    String Tag = "LeadCommission";
    Context context;
    ListView listView1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_commission);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only in onCreate, so the title, context and list lookup are
        // redone whenever the screen returns to the foreground.
        initMainContent();
        super.onResume();
    }

    void initMainContent(){
        setTitle("Lead Commission");
        context = this;
        listView1 =  (ListView)findViewById(R.id.listView1);
        // The view with id "empty" is shown in place of the list whenever the list has no items to
        // show.
        listView1.setEmptyView(findViewById(R.id.empty));
    }
}
