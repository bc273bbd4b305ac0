/*
 * Walks a retailer, and for the dashboard also a customer, through the screens reached from the
 * app's menus and tiles, checking what each screen lists and which Intent each tap or click
 * starts. Flows run screen by screen: a click records an Intent, next reads it, and the following
 * screen is started with that Intent so that its extras are used. Tests that write data log in a
 * fresh retailer from newRetailer, so their lists hold only the rows they add. Read-only tests use
 * the seeded retailer session, and RetailerRulesTest also calls newRetailer.
 */
package com.aldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.MySession;
import com.aldetor.stub.TestData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Retailer screens: Offer Zone, dashboards, customers and their orders, leads, the shopping screens' menu. */
public class RetailerTest extends AppTest {

    /** A fresh retailer under e1, logged in; returns {user_id, mobile}. */
    static String[] newRetailer() {
        String[] r = TestData.user("retailer", 1);
        // Logging in as the new user means later screens show only its own customers and leads.
        session(r[0], "retailer");
        return r;
    }

    /** Taps a list row and returns the Intent it started. */
    static Intent clickRow(Activity a, int listId, int pos) {
        ListView lv = a.findViewById(listId);
        // Passes no row view and uses the position as the id, whereas tap in PartnerTest passes
        // the real row and the adapter's id.
        lv.performItemClick(null, pos, pos);
        // Returns whatever the tap started, so callers can assert on it or start the next screen
        // with it.
        return next(a);
    }

    /** Clicks each tile and checks the screen it opens ({tile id, screen} pairs). */
    static void checkTiles(Activity a, Object[][] tiles) {
        for (Object[] t : tiles) {
            click(a, (Integer) t[0]);
            // Screens are compared by class name, taken from the component each Intent names.
            assertEquals(((Class<?>) t[1]).getName(), target(next(a)));
        }
    }

    /** Clicks each tile and checks it shows a new coming-soon dialog. */
    static void checkComingSoon(Activity a, int... tiles) {
        for (int id : tiles) {
            // Holding the previous dialog lets assertNotSame prove that each click built a new
            // dialog and did not just leave an old one as the latest.
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            click(a, id);
            SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertNotSame(before, d);
            assertTrue(d.isShowing());
            assertEquals("Coming Soon....", d.getContentText());
            // Dismissing each dialog keeps it from staying open while the next tile is clicked.
            d.dismiss();
        }
        // None of the listed tiles may start a screen.
        assertNull(next(a));
    }

    @Test
    public void offerZoneListsOffersCouponsAndPrizesAndOpensTheirDetails() {
        session("2", "retailer");
        OfferZone zone = start(OfferZone.class);
        // All three lists fill after the screen starts; for a retailer the prize section is shown,
        // unlike for a customer in RetailerRulesTest.
        waitFor(() -> rows(zone, R.id.offerListview) > 0 && rows(zone, R.id.discountListview) > 0
                && rows(zone, R.id.prizeListView) > 0);
        assertEquals(View.VISIBLE, zone.findViewById(R.id.prizeContainer).getVisibility());
        assertEquals(2, rows(zone, R.id.offerListview));
        assertEquals("New retailer welcome offer", rowText(zone, R.id.offerListview, 0, R.id.offer_title));
        assertEquals("Code : SAVE10", rowText(zone, R.id.discountListview, 0, R.id.coupon_code));

        // Each list row opens its own details screen, where amounts are shown with two decimals.
        OfferDetails offer = start(OfferDetails.class, clickRow(zone, R.id.offerListview, 1));
        waitFor(() -> !text(offer, R.id.title).isEmpty());
        assertEquals("Retailer bulk bonus", text(offer, R.id.title));
        assertEquals("Rs. 2000.00", text(offer, R.id.amount));
        assertEquals("31-Dec-2030", text(offer, R.id.to_date));

        CouponDetails coupon = start(CouponDetails.class, clickRow(zone, R.id.discountListview, 1));
        waitFor(() -> !text(coupon, R.id.coupon_code).isEmpty());
        assertEquals("FLAT500", text(coupon, R.id.coupon_code));
        assertEquals("Rs. 5000.00", text(coupon, R.id.min_purchase_amount));

        PrizeDetails prize = start(PrizeDetails.class, clickRow(zone, R.id.prizeListView, 0));
        waitFor(() -> !text(prize, R.id.title).isEmpty());
        assertEquals("Smart Watch", text(prize, R.id.title));
        assertEquals("01-Jan-2025", text(prize, R.id.from_date));
        // The prize screen shows the stored description HTML unchanged, read through PartnerTest's
        // helpers.
        assertEquals(PartnerTest.prizeDescription(1), PartnerTest.shown(prize.findViewById(R.id.description)));
    }

    @Test
    public void dashboardTilesOpenTheirScreensAndOtherRolesGetTheCustomerDashboard() {
        session("2", "retailer");
        Dashboard dash = start(Dashboard.class);
        // Every retailer tile that has a screen is checked first, then the tiles that only show a
        // coming-soon dialog.
        checkTiles(dash, new Object[][] {{R.id.box_my_orders, Orders.class},
                {R.id.box_customers, Customers.class}, {R.id.box_customer_orders, CustomerOrders.class},
                {R.id.box_my_account, AccountActivity.class}, {R.id.box_lead_locking, LeadLocking.class},
                {R.id.box_lead_commission, LeadCommission.class}, {R.id.box_commission, Commission.class},
                {R.id.box_prizes, Recognition.class}, {R.id.box_product_request, ProductRequest.class},
                {R.id.box_app_world, AppWorld.class}});
        checkComingSoon(dash, R.id.box_easy_recharge, R.id.box_sell_old_stock, R.id.box_property,
                R.id.box_send_money, R.id.box_request_money, R.id.box_travel);

        session("3", "customer");
        // A customer who opens Dashboard is sent to DashboardCustomer and the Dashboard finishes;
        // that dashboard has fewer working tiles.
        Dashboard redirect = start(Dashboard.class);
        Intent toCustomer = next(redirect);
        assertEquals(DashboardCustomer.class.getName(), target(toCustomer));
        assertTrue(redirect.isFinishing());
        DashboardCustomer dc = start(DashboardCustomer.class, toCustomer);
        checkTiles(dc, new Object[][] {{R.id.box_my_orders, Orders.class},
                {R.id.box_my_account, AccountActivity.class}, {R.id.box_app_world, AppWorld.class},
                {R.id.box_product_request, ProductRequest.class}});
        checkComingSoon(dc, R.id.box_property, R.id.box_send_money, R.id.box_request_money, R.id.box_travel);
    }

    @Test
    public void retailerAddsViewsAndEditsACustomer() {
        String[] retailer = newRetailer();
        // Replaces the first digit of the fresh retailer's mobile, so the customer's number
        // differs from the retailer's own.
        String mobile = "6" + retailer[1].substring(1);
        Customers list = start(Customers.class);
        click(list, R.id.btnCreate);
        CustomersManage add = start(CustomersManage.class, next(list));
        type(add, R.id.first_name, "Neha");
        type(add, R.id.last_name, "Kulkarni");
        type(add, R.id.mobile, mobile);
        type(add, R.id.email, "neha@example.com");
        type(add, R.id.city, "Pune");
        type(add, R.id.zip, "411007");
        type(add, R.id.address, "9 Park Lane");
        type(add, R.id.state, "Maharashtra");
        click(add, R.id.btnSave);
        // A saved customer sends the form back to Customers; the list is started again to read
        // what was stored.
        assertEquals(Customers.class.getName(), target(waitForNext(add)));
        assertEquals("Customer added successfully.", ShadowToast.getTextOfLatestToast());

        Customers list2 = start(Customers.class);
        waitFor(() -> rows(list2, R.id.listView1) == 1);
        assertEquals("Neha Kulkarni", rowText(list2, R.id.listView1, 0, R.id.name));
        CustomerView view = start(CustomerView.class, clickRow(list2, R.id.listView1, 0));
        waitFor(() -> !text(view, R.id.name).isEmpty());
        assertEquals("Neha Kulkarni", text(view, R.id.name));
        assertEquals(mobile, text(view, R.id.mobile));
        assertEquals("Active", text(view, R.id.status));

        // Edit opens the same form in edit mode, filled with the stored values before any field is
        // changed.
        click(view, R.id.btnEdit);
        CustomersManage edit = start(CustomersManage.class, next(view));
        waitFor(() -> !text(edit, R.id.first_name).isEmpty());
        assertEquals("9 Park Lane", text(edit, R.id.address));
        type(edit, R.id.city, "Nashik");
        click(edit, R.id.btnSave);
        assertEquals(Customers.class.getName(), target(waitForNext(edit)));
        assertEquals("Customer updated successfully.", ShadowToast.getTextOfLatestToast());
        Customers list3 = start(Customers.class);
        waitFor(() -> rows(list3, R.id.listView1) == 1);
        // The single row, still one after the edit, shows the new city, so editing changed the
        // customer and did not add a second one.
        assertEquals("Nashik", rowText(list3, R.id.listView1, 0, R.id.city));
    }

    @Test
    public void customersOrdersFilteredByDateRangeOpenTheirDetails() {
        session("2", "retailer");
        CustomerOrders orders = start(CustomerOrders.class);
        // Waits until at least three seeded orders show before narrowing the range, so the drop to
        // a single row comes from the filter.
        waitFor(() -> rows(orders, R.id.listView1) >= 3);
        pickRange(orders, 2025, 2, 1, 2025, 2, 28);
        // Only one order of the seeded retailer falls in the picked month, and the heading repeats
        // the range.
        waitFor(() -> rows(orders, R.id.listView1) > 0);
        assertEquals(1, rows(orders, R.id.listView1));
        assertEquals("Orders From 1-2-2025  To  28-2-2025", text(orders, R.id.dateRange));
        assertEquals("2", rowText(orders, R.id.listView1, 0, R.id.order_id));

        CustomerOrderDetails details = start(CustomerOrderDetails.class, clickRow(orders, R.id.listView1, 0));
        waitFor(() -> !text(details, R.id.net_total).isEmpty());
        assertEquals("Order#2", text(details, R.id.orderId));
        assertEquals("Anita Sharma", text(details, R.id.name));
        assertEquals("CU001", text(details, R.id.customer_code));
        assertEquals(1, rows(details, R.id.listView1));
        assertEquals("Orbit Lite", rowText(details, R.id.listView1, 0, R.id.product_name));
        assertEquals("Rs. 7999.00", text(details, R.id.net_total));
    }

    @Test
    public void retailerLocksAndEditsLeadsAndFiltersThemByDate() {
        String[] retailer = newRetailer();
        // Inserts a lead dated long before the one created below, so the date filter can separate
        // the two.
        long old = TestData.insert("INSERT INTO leads(retailer_id, company, contact, city, qty, description, status,"
                + " lead_date, lead_time) VALUES (?, 'Old Traders', '9800000000', 'Pune', '5', 'Phones', 0,"
                + " DATE '2024-05-10', '10:00 AM')", Integer.valueOf(retailer[0]));
        LeadLocking leads = start(LeadLocking.class);
        waitFor(() -> rows(leads, R.id.listView1) == 1);
        click(leads, R.id.btnCreate);
        LeadManage add = start(LeadManage.class, next(leads));
        // The button text tells the modes apart, with one label for a new lead and another for a
        // stored lead.
        assertEquals("Lock New Lead", ((Button) add.findViewById(R.id.btnSave)).getText().toString());
        type(add, R.id.company, "Green Valley School");
        type(add, R.id.contact, "9876543210");
        type(add, R.id.city, "Pune");
        type(add, R.id.qty, "30");
        type(add, R.id.description, "Tablets for classrooms");
        click(add, R.id.btnSave);
        assertEquals(LeadLocking.class.getName(), target(waitForNext(add)));
        assertEquals("Lead locked successfully.", ShadowToast.getTextOfLatestToast());

        LeadLocking leads2 = start(LeadLocking.class);
        waitFor(() -> rows(leads2, R.id.listView1) == 2);
        // The new lead comes first and is open.
        assertEquals("Open", rowText(leads2, R.id.listView1, 0, R.id.status));
        pickRange(leads2, 2024, 5, 1, 2024, 5, 31);
        waitFor(() -> rows(leads2, R.id.listView1) > 0);
        assertEquals(1, rows(leads2, R.id.listView1));
        // The remaining row's id matches the key returned by the insert, so the filter kept only
        // the old lead.
        assertEquals(String.valueOf(old), rowText(leads2, R.id.listView1, 0, R.id.lead_id));

        Intent toEdit = clickRow(leads2, R.id.listView1, 0);
        LeadManage edit = start(LeadManage.class, toEdit);
        waitFor(() -> !text(edit, R.id.company).isEmpty());
        assertEquals("Update Lead", ((Button) edit.findViewById(R.id.btnSave)).getText().toString());
        assertEquals("Old Traders", text(edit, R.id.company));
        type(edit, R.id.qty, "9");
        click(edit, R.id.btnSave);
        assertEquals(LeadLocking.class.getName(), target(waitForNext(edit)));
        assertEquals("Lead updated successfully.", ShadowToast.getTextOfLatestToast());
        // Reopens the form with the same Intent to read the stored quantity back.
        LeadManage again = start(LeadManage.class, toEdit);
        waitFor(() -> !text(again, R.id.company).isEmpty());
        assertEquals("9", text(again, R.id.qty));

        LeadCommission commission = start(LeadCommission.class);
        // A fresh retailer has no lead commission, so the empty view is shown.
        assertEquals(View.VISIBLE, commission.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void actionMenuOpensItsScreensAndLogsOut() {
        session("2", "retailer");
        MainActivity main = start(MainActivity.class);
        Object[][] items = {{R.id.action_home, MainActivity.class}, {R.id.action_offer, OfferZone.class},
                {R.id.action_dashboard, Dashboard.class}, {R.id.action_account, AccountActivity.class},
                {R.id.action_profile, ProfileEditActivity.class}, {R.id.action_wallet, AccountBalance.class}};
        for (Object[] item : items) {
            // Each item's Intent is taken by next before the following click, so every check sees
            // only its own item.
            shadowOf(main).clickMenuItem((Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), target(next(main)));
        }
        // Repeat order only shows a dialog and starts nothing.
        shadowOf(main).clickMenuItem(R.id.action_repeat_order);
        assertEquals("Coming Soon!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertNull(next(main));

        shadowOf(main).clickMenuItem(R.id.action_logout);
        Intent out = next(main);
        assertEquals(Welcome.class.getName(), target(out));
        // Only these two flags are masked and compared, so any other flags on the Intent do not
        // matter.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, out.getFlags() & flags);
        // Logging out leaves empty strings for the stored id and role, and the main screen
        // finishes.
        assertEquals("", MySession.getLoggedInId(main));
        assertEquals("", MySession.getRole(main));
        assertTrue(main.isFinishing());
    }
}
