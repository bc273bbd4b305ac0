/*
 * Shows the first options-menu item built by BaseActivity, always in the action bar, for each
 * screen extending this class.
 */
package com.aldetor;

import android.view.Menu;
import android.view.MenuItem;

public class AppBaseActivity extends BaseActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.getItem(0).setVisible(true);
        menu.getItem(0).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
}
