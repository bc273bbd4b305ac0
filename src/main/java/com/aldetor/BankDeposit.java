/*
 * A form for reporting a bank deposit: payment details, amount, transaction number, and a payment
 * date picked from a DatePickerDialog. The date is kept twice: payment_date1 is the string sent to
 * the server, and the payment_date field shows a formatted copy. validate checks the three text
 * fields in order and marks the first empty one. save posts to add_money with payment_mode "5".
 * When the status is "1" it clears the form, shows the server's message and opens AccountBalance.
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

import org.json.JSONObject;

public class BankDeposit extends AppBaseActivity {

    EditText payment_details, amount, transaction_no, payment_date;

    Button btnSave;

    /**
     * payment_date1 joins the year, one-based month and day with hyphens and no zero padding, so a
     * Calendar month index of 2 is written as 3.
     */
    String Tag = "BankDeposit", payment_date1;

    /**
     * Taken once in appInit; clearData reads it again, so after a save the date resets to when the
     * screen opened.
     */
    private Calendar calendar;
    private DatePicker datePicker;
    /**
     * month is zero-based, as Calendar and DatePickerDialog use; these seed the picker and are not
     * changed by onDateSet.
     */
    private int year, month, day;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_deposit);
        setTitle("Bank Deposit");
        init(this);
        appInit();
    }

    void clearData() {
        payment_details.setText("");
        amount.setText("");
        transaction_no.setText("");
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Adds one to turn the zero-based Calendar month into the one-based month showDate
        // expects.
        showDate(year, month + 1, day);
    }

    void appInit() {
        context = this;
        payment_details = (EditText) findViewById(R.id.payment_details);
        amount = (EditText) findViewById(R.id.amount);
        transaction_no = (EditText) findViewById(R.id.transaction_no);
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

        showDate(year, month + 1, day);

        payment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 999 is the one onCreateDialog answers with the date picker; as a managed
                // dialog it is built on first use and reused after that.
                showDialog(999);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        // Any other id yields no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // month is zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    private void showDate(int year, int month, int day) {
        payment_date1 = year + "-" + month + "-" + day;
        // The visible text is SpitechUtility.getMyDate's result for payment_date1 and the pattern
        // d-MMM-yyyy; the server still receives payment_date1 itself.
        payment_date.setText(SpitechUtility.getMyDate("d-MMM-yyyy", payment_date1));
    }

    /**
     * Checks run in order and only the first empty field gets an error; there is no trim, so text
     * of only spaces passes, and the amount is not checked to be numeric.
     */
    void validate() {
        if (!payment_details.getText().toString().isEmpty()) {
            if (!amount.getText().toString().isEmpty()) {
                if (!transaction_no.getText().toString().isEmpty()) {
                    save();
                } else {
                    transaction_no.setError("Please enter transaction number.");
                }
            } else {
                amount.setError("Please enter your amount.");
            }
        } else {
            payment_details.setError("Please enter payment details.");
        }
    }

    void save() {
        String particulars = "Payment Details : " + payment_details.getText().toString();
        // No separator is added between the two parts: details "X" and number "7" give "Payment
        // Details : XTransaction Number :7".
        particulars = particulars + "Transaction Number :" + transaction_no.getText().toString();

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("payment_date", payment_date1);
        params.put("amount", amount.getText().toString());
        params.put("payment_mode", "5");
        params.put("particulars", particulars);
        params.put("user_id", MySession.getLoggedInId(context));
        params.put("role", MySession.getRole(context));

        httpClient.post(Config.CommonAPI + "add_money", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // onFinish closes this dialog after either success or failure.
                SpitechUtility.showProgress(BankDeposit.this, "Saving......");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str_data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(str_data);
                    String message = jsonObject.getString("message").trim();
                    // On any other status the message is read but not shown, and the form keeps
                    // its input.
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        clearData();
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, AccountBalance.class);
                        startActivity(intent);
                    }

                } catch (Exception ex) {
                    // A reply that is not JSON, or lacks message or status_code, shows the generic
                    // Config.ErrorMessage.
                    Log.d(Tag, ex.toString());
                    Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP errors show the same generic message as a parse failure.
                Log.d(Tag, error.toString());
                Toast.makeText(context, Config.ErrorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }

}
