/*
 * Stand-in for the date range picker library, which no registry here serves. It keeps the
 * library's names that the app uses (newInstance, OnDateRangeSetListener) and lets the user pick a
 * start and an end date with two framework DatePickers. Months are zero-based, as in DatePicker.
 */
package com.leavjenn.smoothdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmoothDateRangePickerFragment extends DialogFragment {

    public interface OnDateRangeSetListener {
        void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart,
                            int dayStart, int yearEnd, int monthEnd, int dayEnd);
    }

    private OnDateRangeSetListener listener;

    public static SmoothDateRangePickerFragment newInstance(OnDateRangeSetListener listener) {
        SmoothDateRangePickerFragment fragment = new SmoothDateRangePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both pickers start on today; the plain Widget.DatePicker style is the compact spinner mode.
        final DatePicker start = new DatePicker(getActivity(), null, 0, android.R.style.Widget_DatePicker);
        final DatePicker end = new DatePicker(getActivity(), null, 0, android.R.style.Widget_DatePicker);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        TextView lblStart = new TextView(getActivity());
        lblStart.setText("From");
        TextView lblEnd = new TextView(getActivity());
        lblEnd.setText("To");
        layout.addView(lblStart);
        layout.addView(start);
        layout.addView(lblEnd);
        layout.addView(end);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Select date range")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commit a value still being typed into a spinner.
                        start.clearFocus();
                        end.clearFocus();
                        if (listener != null) {
                            listener.onDateRangeSet(SmoothDateRangePickerFragment.this,
                                    start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                    end.getYear(), end.getMonth(), end.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
