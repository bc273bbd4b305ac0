/*
 * Form that records a cash payment through the add_money endpoint. The date defaults to the day
 * the screen opened and can be changed with the managed date dialog under id 999. showDate keeps
 * two forms of the date: payment_date1 is sent to the server and the formatted text is shown in
 * the field. validate checks the fields in a fixed order before save posts the form. On status "1"
 * the form resets and AccountBalance opens.
 */
package com.aldetor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.spitech.SpitechValidation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

import org.json.JSONObject;

public class CashPayment extends AppBaseActivity {

    EditText payee_mobile, payee_name, amount, payment_date;
    Button btnSave;
    String Tag = "CashPayment";
    Context context;

    /**
     * Date sent to the server as year-month-day with a one-based month and no zero padding, so
     * single-digit months and days stay one digit.
     */
    String payment_date1;

    private DatePicker datePicker;
    /**
     * Read once in appInit; clearData reads the same instance, so a reset returns to the date the
     * screen opened, not a fresh current time.
     */
    private Calendar calendar;
    /**
     * month is zero-based, as Calendar and DatePickerDialog use; callers of showDate add one.
     * Picking a date does not change these fields.
     */
    private int year, month, day;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_payment);
        setTitle("Cash Payment");
        // Called after setContentView so the views in this layout exist when init's network
        // replies arrive.
        init(this);
        appInit();
    }

    /**
     * Used after a successful save; it empties the text fields and resets the date to the value
     * captured in appInit.
     */
    void clearData() {
        payee_name.setText("");
        amount.setText("");
        payee_mobile.setText("");

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate(year, month + 1, day);
    }

    void appInit() {
        context = this;
        payee_mobile = (EditText) findViewById(R.id.payee_mobile);
        payee_name = (EditText) findViewById(R.id.payee_name);
        amount = (EditText) findViewById(R.id.amount);

        payment_date = (EditText) findViewById(R.id.payment_date);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // set current date into textview
        showDate(year, month + 1, day);

        payment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under the managed-dialog API, the first showDialog(999) calls onCreateDialog
                // with 999, and later calls reuse the same dialog instance.
                showDialog(999);
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id yields null, so only 999 produces a dialog.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Writes only through showDate, updating payment_date1 and the field text while year, month
     * and day keep their original values.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // month is zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * Expects a one-based month. The same payment_date1 string is both posted and passed to
     * getMyDate to produce the "d-MMM-yyyy" text in the field.
     */
    private void showDate(int year, int month, int day) {

        payment_date1 = year + "-" + month + "-" + day;
        payment_date.setText(SpitechUtility.getMyDate("d-MMM-yyyy", payment_date1));
    }

    /**
     * Checks name, then amount, then mobile, stopping at the first failure and marking only that
     * field. The amount is checked only for being non-empty, and the mobile number goes through
     * SpitechValidation.isValidMobile.
     */
    void validate() {
        if (!payee_name.getText().toString().isEmpty()) {
            if (!amount.getText().toString().isEmpty()) {
                if (SpitechValidation.isValidMobile(payee_mobile.getText().toString())) {
                    save();
                } else {
                    payee_mobile.setError("Invalid mobile number");
                }
            } else {
                amount.setError("Please enter your amount.");
            }
        } else {
            payee_name.setError("Please enter payee name.");
        }
    }

    /**
     * Combines payee name and mobile into one particulars string. The progress dialog spans
     * onStart to onFinish whatever the outcome.
     */
    void save() {
        String particulars = "Payee Name : " + payee_name.getText().toString();
        particulars += "Payee Mobile Number :" + payee_mobile.getText().toString();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("payment_date", payment_date1);
        params.put("amount", amount.getText().toString());
        params.put("payment_mode", "4");
        params.put("particulars", particulars);
        params.put("user_id", MySession.getLoggedInId(context));
        params.put("role", MySession.getRole(context));
        params.put("user_id", MySession.getLoggedInId(context));

        httpClient.post(Config.CommonAPI + "add_money", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(CashPayment.this, "Saving......");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("message").trim();
                    String status = jsonObject.getString("status_code").trim();
                    // Only status "1" gives feedback: the form is cleared, the server message is
                    // toasted, and AccountBalance opens without finishing this screen, so Back
                    // returns to the emptied form. Other statuses are ignored.
                    if (status.equalsIgnoreCase("1")) {
                        clearData();
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, AccountBalance.class);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }


            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }


        });
    }
}
