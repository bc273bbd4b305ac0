/*
 * Base activity for employee screens: it inflates emp_menu into the action bar and sends each menu
 * item to its screen. Logout clears the session and starts Welcome in a fresh task. Subclasses
 * assign context and Tag.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.aldetor.spitech.MySession;

public class HeaderEmployee extends AppCompatActivity {

    /**
     * Not assigned here; subclasses such as DashboardEmployee set it before their listeners use
     * it.
     */
    Context context;
    String Tag = "BaseActivity";
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.emp_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each navigation item starts a new instance of its activity on top of the current one,
        // even when that screen is already showing.
        switch (id) {
            case R.id.action_dashboard:
                Intent intent1 = new Intent(this, DashboardEmployee.class);
                startActivity(intent1);
                break;
            case R.id.action_orders:
                Intent intent2 = new Intent(this, OrdersSM.class);
                startActivity(intent2);
                break;

            case R.id.action_retailer:
                Intent intent3 = new Intent(this, RetailersSM.class);
                startActivity(intent3);
                break;

            case R.id.action_customers:
                Intent intent4 = new Intent(this, CustomersSM.class);
                startActivity(intent4);
                break;

            case R.id.action_leads:
                Intent intent5 = new Intent(this, LeadLockingSM.class);
                startActivity(intent5);
                break;

            case R.id.action_logout:
                Intent intent6 = new Intent(this, Welcome.class);
                // NEW_TASK together with CLEAR_TASK removes every existing activity in the task,
                // so Back from Welcome cannot return to an employee screen.
                intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The session is cleared before Welcome starts.
                MySession.clearMySession(this);
                startActivity(intent6);
                finish();
                break;
            default:
                break;
        }



        // Returns true for every item, including unknown ids, so the click is always treated as
        // handled here and never passed to super.onOptionsItemSelected.
        return true;
    }
}
