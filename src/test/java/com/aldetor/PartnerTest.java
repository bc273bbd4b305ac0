/*
 * Drives the retailer partner screens through Robolectric against seeded test data and checks what
 * each screen shows and where a tap leads. Each test logs in a session, starts a screen and waits
 * for its list to fill. It then reads rows by view id and follows the dialog or Intent that a tap
 * produces, sometimes starting the next screen with that Intent. The static helpers wrap list
 * lookup, row taps, row counts and the stored prize text, and RetailerTest reuses prizeDescription
 * and shown for its own prize screen.
 */
package com.aldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.stub.TestData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Retailer partner screens: commission, recognition, product requests, App World, top retailers. */
public class PartnerTest extends AppTest {

    /**
     * Casts without checking, so the id must name an AdapterView in the started screen's layout;
     * otherwise a ClassCastException fails the test.
     */
    static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    /**
     * Clicks the way a user would, passing the row view that row returns and the adapter's own
     * item id, so a listener that reads any of the three arguments gets real values.
     */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /**
     * Reports zero while no adapter is set, so waitFor conditions can poll a screen whose list has
     * not been filled yet without a NullPointerException.
     */
    static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Reads the description straight from the database, so tests compare a screen's HTML with
     * exactly what was stored and not with a copy kept in the test.
     */
    static Object prizeDescription(int prizeId) {
        return TestData.value("SELECT description FROM prizes WHERE prize_id = ?", prizeId);
    }

    /** The HTML a web view was given, as is (loadData would read a % or # in it as URL encoding). */
    static String shown(WebView view) {
        // Reads the shadow's record of the last loadDataWithBaseURL call, so a screen must use
        // that method for its HTML to be found here.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void commissionEntriesAndTapShowsDescriptionOrWithdrawalDetails() {
        session("2", "retailer"); // r1's seeded entries: #2 not taken (newest), #1 taken
        Commission screen = start(Commission.class);
        AdapterView<?> entries = list(screen, R.id.listView1);
        // The list fills after the screen starts, so the test waits for both entries before
        // reading the first row, which holds the newest entry.
        waitFor(() -> count(entries) == 2);
        View newest = row(entries, 0);
        assertEquals("2", text(newest, R.id.order_id));
        assertEquals("16-Feb-25,02:45 PM", text(newest, R.id.date));
        assertEquals("Rs. 600.00", text(newest, R.id.amount));

        // A tap on the entry not taken shows its description in a SweetAlertDialog, while the
        // taken entry at position 1 shows how its amount was withdrawn.
        tap(entries, 0);
        SweetAlertDialog shown = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Commission Details", shown.getTitleText());
        assertEquals("Commission on order #2 of Anita Sharma (orbit lite).", shown.getContentText());

        tap(entries, 1);
        shown = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Withdrawn Rs. 160 by bank transfer on 01-Feb-2025, reference NEFT250201.",
                shown.getContentText());

        // the taken entry's row, reused for the entry not taken, gets the layout's colours back
        TextView fresh = newest.findViewById(R.id.amount);
        // Passing the taken entry's row as convertView makes the adapter recycle it for position
        // 0. Comparing it with the freshly inflated row checks that the colours set for a taken
        // entry do not stay on a reused row.
        View reused = entries.getAdapter().getView(0, row(entries, 1), entries);
        TextView amount = reused.findViewById(R.id.amount);
        assertEquals(fresh.getCurrentTextColor(), amount.getCurrentTextColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) amount.getBackground()).getColor());
    }

    @Test
    public void recognitionListsIssuedPrizesAndOpensTheirDetails() {
        session("2", "retailer");
        Recognition screen = start(Recognition.class);
        AdapterView<?> prizes = list(screen, R.id.listView);
        // Only this retailer's two issued prizes are listed, newest first.
        waitFor(() -> count(prizes) == 2);
        assertEquals("Goa Trip for Two", text(row(prizes, 0), R.id.prize));
        assertEquals("05-Apr-25,05:00 PM", text(row(prizes, 0), R.id.date));
        assertEquals("Smart Watch", text(row(prizes, 1), R.id.prize));

        // Robolectric only records started activities, so the details screen is started by hand
        // with the captured Intent, and its extras reach it as the list sent them.
        tap(prizes, 1);
        Intent toDetails = next(screen);
        assertEquals(RecognitionDetails.class.getName(), target(toDetails));
        RecognitionDetails details = start(RecognitionDetails.class, toDetails);
        TextView title = details.findViewById(R.id.prize_title);
        // Details load after start, so the test waits for the title; the description must then
        // reach the web view unchanged from the prizes table.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Smart Watch", title.getText().toString());
        assertEquals("31-Jan-2025", text(details, R.id.date));
        assertEquals("11:30 AM", text(details, R.id.time));
        assertEquals(prizeDescription(1), shown(details.findViewById(R.id.prize_details)));
    }

    @Test
    public void retailerMakesAProductRequestAndViewsIt() {
        String[] retailer = TestData.user("retailer", null);
        // Seeds an older request that is already handled (status 1). The list then has one row
        // before the new request is made, and both statuses can be seen afterwards.
        TestData.insert("INSERT INTO product_requests(user_id, role, product_name, description, status, req_date)"
                + " VALUES (?, 'retailer', 'phone covers', 'Clear covers.', 1, DATE '2025-01-02')", Integer.valueOf(retailer[0]));
        session(retailer[0], "retailer");
        ProductRequest requests = start(ProductRequest.class);
        waitFor(() -> count(list(requests, R.id.listView1)) == 1);

        click(requests, R.id.btnCreate);
        ProductRequestManage form = start(ProductRequestManage.class, next(requests));
        type(form, R.id.product_name, "smart speaker");
        type(form, R.id.description, "Voice speakers under Rs. 3000.");
        click(form, R.id.btnSave);
        // A successful save ends by starting ProductRequest, so the test waits for a started
        // activity before it checks the toast and the cleared field.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("Request sent successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(ProductRequest.class.getName(), target(next(form)));
        assertEquals("", ((EditText) form.findViewById(R.id.product_name)).getText().toString());

        ProductRequest again = start(ProductRequest.class);
        AdapterView<?> rows = list(again, R.id.listView1);
        waitFor(() -> count(rows) == 2);
        // Rows are numbered from 1, newest first, with each word of the name capitalised; status 1
        // reads Processed and the new request reads Pending.
        assertEquals("1. Smart Speaker", text(row(rows, 0), R.id.product_name));
        assertEquals("Pending", text(row(rows, 0), R.id.status));
        assertEquals("2. Phone Covers", text(row(rows, 1), R.id.product_name));
        assertEquals("Processed", text(row(rows, 1), R.id.status));

        // Tapping a row opens the same form in view mode, filled with the request exactly as
        // typed, lower case included.
        tap(rows, 0);
        ProductRequestManage view = start(ProductRequestManage.class, next(again));
        EditText description = view.findViewById(R.id.description);
        waitFor(() -> description.getText().length() > 0);
        assertEquals("smart speaker", ((EditText) view.findViewById(R.id.product_name)).getText().toString());
        assertEquals("Voice speakers under Rs. 3000.", description.getText().toString());
    }

    @Test
    public void productRequestFormChecksNameThenDescriptionAndSavingAViewedOneUpdatesIt() {
        String[] retailer = TestData.user("retailer", null);
        int id = Integer.parseInt(retailer[0]);
        session(retailer[0], "retailer");
        Intent create = new Intent(RuntimeEnvironment.getApplication(), ProductRequestManage.class)
                .putExtra("req_id", "0"); // as ProductRequest's create button sends it
        ProductRequestManage form = start(ProductRequestManage.class, create);
        EditText name = form.findViewById(R.id.product_name);
        EditText description = form.findViewById(R.id.description);

        // With both fields empty, only the name gets an error, so validation stops at the first
        // failing field.
        click(form, R.id.btnSave);
        assertEquals("Required", String.valueOf(name.getError()));
        assertNull(description.getError());

        type(form, R.id.product_name, "tablet stand");
        // Clears the earlier error by hand, so the next check shows that a save with a name
        // present sets no name error again.
        name.setError(null);
        click(form, R.id.btnSave);
        assertNull(name.getError());
        assertEquals("Required", String.valueOf(description.getError()));

        // a viewed request (req_id > 0) is saved over itself, not added again
        long reqId = TestData.insert("INSERT INTO product_requests(user_id, role, product_name, description, status,"
                + " req_date) VALUES (?, 'retailer', 'tablet stand', 'Old text.', 0, CURRENT_DATE)", id);
        ProductRequestManage view = start(ProductRequestManage.class, new Intent(form, ProductRequestManage.class)
                .putExtra("req_id", (int) reqId));
        EditText viewed = view.findViewById(R.id.description);
        // Waiting for the description shows that the stored request has loaded before it is
        // overwritten.
        waitFor(() -> viewed.getText().length() > 0);
        type(view, R.id.description, "New text.");
        // A save that fails on the server starts nothing, so the form stays open and the same
        // click can be retried.
        withServerErrors(() -> {
            click(view, R.id.btnSave);
            waitForError();
        });
        assertNull(next(view));
        click(view, R.id.btnSave);
        waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        assertEquals("Request updated successfully.", ShadowToast.getTextOfLatestToast());
        // One row for the user after the retried save shows that the viewed request was updated in
        // place and that the failed attempt added nothing.
        assertEquals(1L, ((Number) TestData.value("SELECT COUNT(*) FROM product_requests WHERE user_id = ?", id)).longValue());
        assertEquals("New text.", TestData.value("SELECT description FROM product_requests WHERE req_id = ?", reqId));
    }

    @Test
    public void appWorldListsAppsWithThumbnailsAndATapOpensTheAppsUrl() {
        session("2", "retailer");
        AppWorld screen = start(AppWorld.class);
        AdapterView<?> apps = list(screen, R.id.listView1);
        waitFor(() -> count(apps) == 3);
        View first = row(apps, 0);
        assertEquals("Shop Helper", text(first, R.id.appName));
        // Thumbnails load separately from the list, so the first row's image is awaited after its
        // name is read.
        waitFor(() -> ((ImageView) first.findViewById(R.id.thumbnail)).getDrawable() != null);

        // A tap hands the app's URL to an ACTION_VIEW Intent instead of opening a screen inside
        // the app.
        tap(apps, 1);
        Intent open = next(screen);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/apps/stock-book", open.getDataString());
    }

    @Test
    public void topRetailersAreRankedBySales() {
        // Starts without calling session, so the ranking is shown whoever is logged in.
        TopRetailers screen = start(TopRetailers.class);
        AdapterView<?> retailers = list(screen, R.id.topRetailerListvew);
        waitFor(() -> count(retailers) > 0);
        // Both positions start at -1, so a company missing from the list fails the check below.
        int mehta = -1, patel = -1;
        for (int i = 0; i < count(retailers); i++) {
            String company = text(row(retailers, i), R.id.company);
            if (company.equals("Mehta Electronics")) mehta = i;
            if (company.equals("Patel Mobiles")) patel = i;
        }
        // Only relative order is checked, so other retailers in the data may rank between or
        // around these two.
        assertTrue("r2 (120000) ranks above r1 (82897.20)", mehta >= 0 && patel > mehta);
        View r2 = row(retailers, mehta);
        assertEquals("Sunil Mehta", text(r2, R.id.name));
        assertEquals("9000000004", text(r2, R.id.mobile));
        assertEquals("Mumbai", text(r2, R.id.city));
    }
}
