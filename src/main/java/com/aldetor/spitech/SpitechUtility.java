/*
 * Collects static helpers shared by the screens: a single blocking progress dialog, money, date
 * and name formatting, device and app info, opening the market page, loading drawables by name,
 * and sizing ListViews and GridViews to show every row inside a scrolling parent. The dialog lives
 * in one static field, so showProgress first closes any dialog still open and closeProgress always
 * clears the field. As with any dialog, these calls belong on the main thread. The height helpers
 * measure each adapter row themselves and write the total into the view's layout params.
 */
package com.aldetor.spitech;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpitechUtility {

    // The one progress dialog shared by all screens.
    static ProgressDialog progressDialog;

    public static void showProgress(Context context, String message) {
        // Dismisses a dialog left open by an earlier call so it does not stay on screen with no
        // reference.
        closeProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so the back key cannot dismiss it; only closeProgress does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showProgress starts fresh.
        progressDialog = null;
    }

    // Money text, e.g. 120 gives "Rs. 120.00".
    public static String getRs(double amount) {
        // Locale.US always uses '.' as the decimal separator; for example, 9.999 gives "Rs.
        // 10.00".
        return "Rs. " + String.format(Locale.US, "%.2f", amount);
    }

    /**
     * Reformats a "yyyy-M-d" or "yyyy-MM-dd" date (anything after the date, such as a time, is
     * ignored) into outPattern. Text that does not parse is returned as it is.
     */
    public static String getMyDate(String outPattern, String date) {
        try {
            // A single pattern letter also accepts two-digit fields, so both the short and the
            // padded forms parse.
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.US);
            // Strict parsing rejects an out-of-range month or day, such as month 13, instead of
            // rolling it over into the next year.
            in.setLenient(false);
            // parse(String) reads from the start and stops after the day, which is why trailing
            // text is ignored. date must not be null.
            Date d = in.parse(date);
            // New formatters are made on each call, so no SimpleDateFormat is shared between
            // threads.
            return new SimpleDateFormat(outPattern, Locale.US).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    // Upper-cases the first letter of each word and lower-cases the rest.
    public static String toCamelCase(String text) {
        StringBuilder sb = new StringBuilder();
        // Starts true so the first letter is upper-cased. For example, "hELLO  wORLD" gives "Hello
        // World", and runs of whitespace are kept unchanged.
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                wordStart = true;
                sb.append(c);
            } else if (wordStart) {
                sb.append(Character.toUpperCase(c));
                wordStart = false;
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    // "device_id" gives the ANDROID_ID, or "" when there is none.
    public static String getDeviceInfo(String type, Context context) {
        if (type.equals("device_id")) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can be null, so it is mapped to "".
            return id == null ? "" : id;
        }
        return "";
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package info can't be found.
            return "";
        }
    }

    // Opens this app's page in the market app.
    public static void launchMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shows a toast instead of crashing when no installed app handles market: URIs.
            Toast.makeText(context, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    // A drawable resource by its name, e.g. "ok" or "edit".
    public static Drawable getDrawable(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and ContextCompat.getDrawable then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return ContextCompat.getDrawable(context, id);
    }

    public static void setStrikeThrough(TextView textView) {
        // The OR keeps the other paint flags already set on the view.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    // Makes a ListView tall enough to show all its rows (for lists inside a ScrollView).
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (adapter == null) {
            return;
        }
        // Rows are measured at the list's inner width, so wrapped text reaches its real height.
        int widthSpec = widthSpec(listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight());
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new view for every row, so the cost
            // grows with the row count.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows. For example, 3 rows of 50 px, a 2 px divider and 8 px top and
        // bottom padding give 150 + 4 + 16 = 170 px.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    // Makes a GridView of the given number of columns tall enough to show all its rows.
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Ceiling division: 7 items in 3 columns give 3 rows. columns must be above 0.
        int rows = (count + columns - 1) / columns;
        // Each column is measured at an equal share of the inner width.
        int widthSpec = widthSpec((gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight()) / columns);
        int totalHeight = 0;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            // The count check stops the loop at the last item of a partly filled row.
            for (int col = 0; col < columns && row * columns + col < count; col++) {
                View item = adapter.getView(row * columns + col, null, gridView);
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The tallest item sets the height of its row.
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // For example, row heights of 100 + 120 with 10 px spacing and no padding give 230 px.
        params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    // Measures rows at the view's width once it is laid out, unbounded before that.
    private static int widthSpec(int width) {
        // Before layout, getWidth is 0, so the inner width can be 0 or negative.
        if (width > 0) {
            return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
