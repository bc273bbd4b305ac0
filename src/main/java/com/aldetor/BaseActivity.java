/*
 * Shared base for the app's screens, holding the common action-bar menu and per-screen startup
 * work. A subclass calls init with itself after its layout is set. init starts two asynchronous
 * POSTs (the cart counter and the version check), sets the default font, configures the shared
 * ImageLoader and reads the device id into deveice_id. The menu handlers read the role stored in
 * MySession to decide which items show and where they lead. Logout and a role mismatch in appLogin
 * both wipe the session and restart at Welcome in a fresh task. Network replies later draw the
 * count on the fab or offer an update dialog.
 */
package com.aldetor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.custom.TextDrawable;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set by init and used to build the cart-counter request; it stays null in a subclass that
     * never calls init.
     */
    Context context;
    /**
     * Last cart count the server returned; it stays 0 until a reply with status "1" arrives.
     */
    int cartCount = 0;
    String Tag = "BaseActivity";

    public String deveice_id;
    public ImageLoader imageLoader;

    /**
     * setCart and checkAppVersion only start requests, and their replies arrive later on the main
     * thread, so the layout must already be set or the fab lookup in setCart finds nothing. That
     * failure is swallowed, and the badge is then not drawn.
     */
    public void init(Context _context) {
        this.context = _context;
        setCart(context);
        checkAppVersion();
        // Sets the process-wide default font each time init runs; R.attr.fontPath lets a layout
        // attribute override it per view.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/segoeui.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // Later builder calls replace earlier ones, so the final cacheInMemory(true) and
        // cacheOnDisk(true) win and images are cached in memory and on disk. Every load waits 1000
        // ms before starting.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)  // default
                .delayBeforeLoading(1000)
                .cacheInMemory(false) // default
                .cacheOnDisk(false) // default
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration builder = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(option)
                .build();
        // ImageLoader is a process-wide singleton, so every activity that calls init configures
        // the same instance and imageLoader points to it.
        ImageLoader.getInstance().init(builder);
        imageLoader = ImageLoader.getInstance();
        deveice_id = SpitechUtility.getDeviceInfo("device_id", context);
    }
    /**
     * A no-op when the stored role equals role, ignoring case ("Customer" passes for "customer").
     * Otherwise the session is cleared, Welcome is opened with NEW_TASK|CLEAR_TASK so the whole
     * back stack is dropped, and this screen finishes.
     */
    public void appLogin(Context context, String role){
        if(!MySession.getRole(context).equalsIgnoreCase(role)){
            Intent myIntent = new Intent(context, Welcome.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            MySession.clearMySession(context);
            context.startActivity(myIntent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.action_menu, menu);
        // Items are addressed by position in R.menu.action_menu, so reordering that menu changes
        // which items get hidden. Item 0 is always hidden, and item 1 is shown only to roles other
        // than customer.
        menu.getItem(0).setVisible(false);
        if (MySession.getRole(this).equalsIgnoreCase("customer")) {
            menu.getItem(1).setVisible(false);
        } else {
            menu.getItem(1).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        // Every branch, including ids not listed, falls through to return true, so this handler
        // consumes every menu click.
        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Needs a parent activity declared for the current screen; NavUtils cannot build
                // the Up intent without one.
                NavUtils.navigateUpFromSameTask(this);
                break;

            case R.id.action_home:
                intent = new Intent(BaseActivity.this, MainActivity.class);
                startActivity(intent);
                break;

            // Shows only a message dialog and navigates nowhere.
            case R.id.action_repeat_order:

                String msg = "Coming Soon!";
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setCustomImage(R.drawable.logo)
                        .setTitleText(Config.MessageHeader)
                        .setContentText(msg)
                        .show();
                break;

            case R.id.action_offer:

                intent = new Intent(BaseActivity.this, OfferZone.class);
                startActivity(intent);
                break;

            case R.id.action_dashboard:
                // Customers get DashboardCustomer and every other role gets Dashboard, using the
                // same case-insensitive role check as the menu.
                if (MySession.getRole(this).equalsIgnoreCase("customer")) {
                    intent = new Intent(BaseActivity.this, DashboardCustomer.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(BaseActivity.this, Dashboard.class);
                    startActivity(intent);
                }
                break;

            case R.id.action_account:
                intent = new Intent(BaseActivity.this, AccountActivity.class);
                startActivity(intent);
                break;

            case R.id.action_profile:
                intent = new Intent(BaseActivity.this, ProfileEditActivity.class);
                startActivity(intent);
                break;

            case R.id.action_wallet:

                intent = new Intent(BaseActivity.this, AccountBalance.class);
                startActivity(intent);
                break;

            case R.id.action_logout:
                // Same reset as appLogin: the session is cleared before Welcome starts, so the new
                // task begins logged out.
                intent = new Intent(BaseActivity.this, Welcome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MySession.clearMySession(BaseActivity.this);
                startActivity(intent);
                finish();
                break;
        }
        return true;
    }
    /**
     * Posts the device id, role and user id to cart_item_counter. On status "1" the message field
     * is read as an int and drawn as white text of size 32 on the fab; for example, a message of 3
     * draws "3". Any other status leaves the fab unchanged. Parse errors and a missing fab are
     * caught silently. Cart calls this after a deletion to refresh the badge.
     */
    public void setCart(Context context) {

        AsyncHttpClient httpClient;
        httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String device_id = SpitechUtility.getDeviceInfo("device_id", context);
        params.put("api_key", Config.api_key);
        params.put("device_id", device_id);
        params.put("role", MySession.getRole(context));
        params.put("user_id", MySession.getLoggedInId(context));

        httpClient.post(Config.CommonAPI + "cart_item_counter", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status_code").equalsIgnoreCase("1")) {
                        cartCount = jsonObject.getInt("message");

                        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                        TextDrawable drawable = new TextDrawable(fab.getContext(),
                                String.valueOf(cartCount),
                                ColorStateList.valueOf(Color.WHITE),
                                32,
                                TextDrawable.VerticalAlignment.BASELINE);
                        fab.setImageDrawable(drawable);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("ActionBarCartIssue1", error.toString());
            }
        });
    }
    /**
     * Sends the installed version string to check_app_version. Only a status of "-1" reacts: a
     * cancelable dialog shows the server's message, and "Yes" opens the store through
     * launchMarket. There is no negative button, so the dialog closes by Back or by touching
     * outside it. All other statuses, and any failure, are only logged.
     */
    public void checkAppVersion() {
        String version = SpitechUtility.getAppVersion(BaseActivity.this);
        AsyncHttpClient httpClient;
        httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("version", version);
        httpClient.post(Config.CommonAPI + "check_app_version", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status_code");
                    if (status.equalsIgnoreCase("-1")) {
                        String msg = jsonObject.getString("message").trim();
                        AlertDialog.Builder alertbox = new AlertDialog.Builder(BaseActivity.this);
                        alertbox.setCancelable(true);
                        alertbox.setTitle(Config.MessageHeader);
                        alertbox.setMessage(msg);
                        alertbox.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        SpitechUtility.launchMarket(BaseActivity.this);
                                    }
                                });
                        alertbox.show();
                    }
                } catch (Exception ex) {
                    Log.d("BaseActivity", ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("BaseActivity", error.toString());
            }
        });
    }
}
