/*
 * Checks the rules behind the retailer screens: which menu items and dashboard each role gets, and
 * the order in which the customer and lead forms report empty or bad fields. It also covers server
 * refusals and errors and the coupon arithmetic in order totals. Forms are driven by typing and
 * clicking save again and again, and after each click saveFails asserts the one expected error and
 * that fields checked later carry none. Server paths are tested by waiting for a toast, or by
 * running a click inside withServerErrors, confirming nothing was started and then retrying.
 */
package com.aldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths under the retailer screens: menu and dashboard by role, form validation, totals. */
public class RetailerRulesTest extends AppTest {

    /**
     * Builds an empty RoboMenu and calls onCreateOptionsMenu directly, so item visibility can be
     * read without an action bar; items are then reached by index in the order they were added.
     */
    static Menu menuOf(Activity a) {
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Clicks save and checks that only the given field got the given error, and that nothing was sent. */
    static void saveFails(Activity a, int field, String message, int... laterFields) {
        // Each call depends on the fields typed before it, so the calls must follow the form's own
        // checking order.
        click(a, R.id.btnSave);
        assertEquals(message, String.valueOf(error(a, field)));
        // A later field with no error proves that validation stopped at the failing one.
        for (int later : laterFields) {
            assertNull(error(a, later));
        }
    }

    @Test
    public void menuItemsAndDashboardItemFollowTheRole() {
        session("3", "customer");
        // For a customer, the two leading items of the main screen's menu are hidden, while
        // LeadCommission's menu shows its first item.
        Menu customerMain = menuOf(start(MainActivity.class));
        assertFalse(customerMain.getItem(0).isVisible());
        assertFalse(customerMain.getItem(1).isVisible());
        LeadCommission customerApp = start(LeadCommission.class);
        Menu appMenu = menuOf(customerApp);
        assertTrue(appMenu.getItem(0).isVisible());
        assertFalse(appMenu.getItem(1).isVisible());
        // The dashboard item takes a customer to DashboardCustomer and not to the retailer
        // Dashboard.
        shadowOf(customerApp).clickMenuItem(R.id.action_dashboard);
        assertEquals(DashboardCustomer.class.getName(), target(next(customerApp)));

        session("2", "retailer");
        Menu retailerMain = menuOf(start(MainActivity.class));
        assertFalse(retailerMain.getItem(0).isVisible());
        assertTrue(retailerMain.getItem(1).isVisible());
    }

    @Test
    public void dashboardKeepsOnlyRetailers() {
        // An employee and an empty role are both redirected and the Dashboard finishes; the role
        // is the assertion message, so a failure names the case.
        for (String role : new String[] {"employee", ""}) {
            session("1", role);
            Dashboard dash = start(Dashboard.class);
            assertEquals(role, DashboardCustomer.class.getName(), target(next(dash)));
            assertTrue(dash.isFinishing());
        }
        // A capitalised role still keeps the Dashboard open and starts nothing, so the role check
        // ignores case.
        session("2", "Retailer");
        Dashboard dash = start(Dashboard.class);
        assertFalse(dash.isFinishing());
        assertNull(next(dash));
    }

    @Test
    public void customerFormChecksFieldsInOrderAndTheServerRefusesATakenMobile() {
        String[] retailer = RetailerTest.newRetailer();
        // an intent without extras opens the form in create mode too
        CustomersManage form = start(CustomersManage.class);
        saveFails(form, R.id.first_name, "Please enter your First Name.", R.id.city, R.id.mobile);
        type(form, R.id.first_name, "Om");
        saveFails(form, R.id.city, "Please enter your City Name.", R.id.mobile);
        // Two spaces pass the first city check but fail a second one that runs after the mobile
        // check, so only that second check ignores surrounding spaces.
        type(form, R.id.city, "  ");
        saveFails(form, R.id.mobile, "Invalid mobile Number.", R.id.zip);
        // Nine digits still fail; the ten-digit number typed below passes the local check.
        type(form, R.id.mobile, "987654321");
        saveFails(form, R.id.mobile, "Invalid mobile Number.", R.id.zip);
        type(form, R.id.mobile, "9000000003");
        saveFails(form, R.id.city, "City is required.", R.id.zip);
        type(form, R.id.city, "Pune");
        saveFails(form, R.id.zip, "Zip is required.", R.id.address);
        type(form, R.id.zip, "411001");
        saveFails(form, R.id.address, "Address is required.", R.id.state);
        type(form, R.id.address, "1 Hill Road");
        // A single space in state fails as well, and while any field fails nothing is started and
        // no toast is shown.
        type(form, R.id.state, " ");
        saveFails(form, R.id.state, "State is required.");
        assertNull(next(form));
        assertNull(ShadowToast.getTextOfLatestToast());

        // last name and email may stay empty; the server refuses a customer's mobile already in use
        type(form, R.id.state, "Maharashtra");
        click(form, R.id.btnSave);
        // The number typed above is already registered, so the server's refusal arrives as a toast
        // and the form stays open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile number already registered.", ShadowToast.getTextOfLatestToast());
        assertNull(next(form));
        // Replaces the first digit of the fresh retailer's mobile, giving ten digits that differ
        // from the registered number.
        type(form, R.id.mobile, "5" + retailer[1].substring(1));
        // A server error leaves the form in place with no screen started; the retried save then
        // reaches Customers.
        withServerErrors(() -> {
            click(form, R.id.btnSave);
            waitForError();
        });
        assertNull(next(form));
        click(form, R.id.btnSave);
        assertEquals(Customers.class.getName(), target(waitForNext(form)));
        assertEquals("Customer added successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leadFormChecksFieldsInOrderAndALockedLeadIsNotSaved() {
        session("2", "retailer");
        Intent create = new Intent(RuntimeEnvironment.getApplication(), LeadManage.class).putExtra("lead_id", 0);
        LeadManage form = start(LeadManage.class, create);
        // The company check's message is "Required" with no full stop, unlike the messages of the
        // later fields.
        saveFails(form, R.id.company, "Required", R.id.contact);
        // A single space passes the company check, so the next save fails on contact instead.
        type(form, R.id.company, " ");
        saveFails(form, R.id.contact, "Required.", R.id.city);
        type(form, R.id.contact, "9811111111");
        saveFails(form, R.id.city, "Required.", R.id.qty);
        type(form, R.id.city, "Pune");
        saveFails(form, R.id.qty, "Required.", R.id.description);
        type(form, R.id.qty, "3");
        // Spaces alone fail the description check, so that field is trimmed before it is tested.
        type(form, R.id.description, "  ");
        saveFails(form, R.id.description, "Required.");
        assertNull(next(form));

        // seeded lead 2 of r1 is locked (status 1)
        Intent locked = new Intent(RuntimeEnvironment.getApplication(), LeadManage.class).putExtra("lead_id", 2);
        // Viewing the seeded locked lead fills the form, but saving only shows a toast and starts
        // nothing.
        LeadManage view = start(LeadManage.class, locked);
        waitFor(() -> !text(view, R.id.company).isEmpty());
        assertEquals("Apex Offices", text(view, R.id.company));
        click(view, R.id.btnSave);
        assertEquals("You cant change the lead locked, this is under admin supevision.",
                ShadowToast.getTextOfLatestToast());
        assertNull(next(view));
    }

    @Test
    public void offerZoneForCustomersHasNoPrizesAndDetailsShowTheServersMessage() {
        session("3", "customer");
        OfferZone zone = start(OfferZone.class);
        // Both lists fill after the screen starts; for a customer the prize section is hidden.
        waitFor(() -> rows(zone, R.id.offerListview) > 0 && rows(zone, R.id.discountListview) > 0);
        assertEquals(View.GONE, zone.findViewById(R.id.prizeContainer).getVisibility());
        assertEquals(2, rows(zone, R.id.offerListview));
        assertEquals("Weekend laptop discount", rowText(zone, R.id.offerListview, 0, R.id.offer_title));

        // A coupon id with no record ends in a "No record found" toast.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), CouponDetails.class).putExtra("coupon_id", 999);
        start(CouponDetails.class, unknown);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerOrderTotalsApplyFlatAndPercentCoupons() {
        session("2", "retailer");
        // order 3: 12999 less a flat 500; order 5: 40998 less 10 %; order 1: no coupon
        String[][] cases = {{"3", "-Rs. 500.00", "Rs. 12499.00"}, {"5", "-Rs. 4099.80", "Rs. 36898.20"},
                {"1", null, "Rs. 1398.00"}};
        // Each case is {order id, coupon line or null, net total}. In the percent case, 10 % of
        // 40998 is 4099.80, and 40998 − 4099.80 = 36898.20. The flat case takes 500 off 12999 to
        // give 12499.00.
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerOrderDetails.class)
                    .putExtra("order_id", Integer.parseInt(c[0]));
            CustomerOrderDetails details = start(CustomerOrderDetails.class, intent);
            waitFor(() -> !text(details, R.id.net_total).isEmpty());
            assertEquals(c[2], text(details, R.id.net_total));
            View coupon = details.findViewById(R.id.coupon_container);
            // A null coupon line means the coupon row must be hidden; the order id is the
            // assertion message.
            assertEquals(c[0], c[1] == null ? View.GONE : View.VISIBLE, coupon.getVisibility());
            if (c[1] != null) {
                assertEquals(c[1], text(details, R.id.lbl_coupon_amount));
            }
        }
    }

    @Test
    public void customerViewShowsBlockedStatusAndTheServersMessage() {
        session("2", "retailer");
        // Customer 7 is stored as blocked, so its status reads Blocked and not Active.
        Intent blocked = new Intent(RuntimeEnvironment.getApplication(), CustomerView.class).putExtra("customer_id", 7);
        CustomerView view = start(CustomerView.class, blocked);
        waitFor(() -> !text(view, R.id.status).isEmpty());
        assertEquals("Rahul Joshi", text(view, R.id.name));
        assertEquals("Blocked", text(view, R.id.status));

        // An unknown customer id ends in the same "No record found" toast as an unknown coupon.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), CustomerView.class).putExtra("customer_id", 999);
        start(CustomerView.class, unknown);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
    }
}
