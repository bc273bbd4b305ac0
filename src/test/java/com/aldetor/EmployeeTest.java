/*
 * Covers the sales manager side: logging in from the welcome screen, the dashboard tiles and menu,
 * and four list screens. Each list screen first loads everything and then filters to a picked date
 * range. Each list test waits for the unfiltered load, picks a range, and checks the range label
 * and the rows the seeded data puts inside it. Where the screen supports it, the test then opens a
 * row. The row helpers count, list and tap come from PartnerTest.
 */
package com.aldetor;

import static com.aldetor.PartnerTest.count;
import static com.aldetor.PartnerTest.list;
import static com.aldetor.PartnerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldetor.spitech.MySession;

import org.junit.Test;

/** The employee (sales manager) screens, as e1 over the seeded retailers r1-r3 and their data. */
public class EmployeeTest extends AppTest {

    static String label(Activity screen) {
        // All four list screens show their chosen range in the same dateRange view, which reads
        // Click To Search before any pick.
        return text(screen, R.id.dateRange);
    }

    @Test
    public void employeeLogsInAndDashboardAndMenuOpenTheScreensAndLogoutClearsTheSession() {
        Welcome welcome = start(Welcome.class);
        click(welcome, R.id.btn_employee);
        LoginActivity login = start(LoginActivity.class, next(welcome));
        type(login, R.id.uname, "9000000001");
        type(login, R.id.pass, "emp123");
        click(login, R.id.btnSave);
        waitFor(() -> !MySession.getLoggedInId(login).isEmpty());
        // A successful login stores id 1 and role employee, the same values the later tests put
        // straight into the session.
        assertEquals("1", MySession.getLoggedInId(login));
        assertEquals("employee", MySession.getRole(login));
        Intent toDashboard = next(login);
        assertEquals(DashboardEmployee.class.getName(), target(toDashboard));

        DashboardEmployee dashboard = start(DashboardEmployee.class, toDashboard);
        // Tiles and target activities are paired by index, so both arrays must keep the same
        // length and order.
        int[] tiles = {R.id.box_lead_locking, R.id.box_retailers, R.id.box_customers, R.id.box_orders};
        Class<?>[] opened = {LeadLockingSM.class, RetailersSM.class, CustomersSM.class, OrdersSM.class};
        for (int i = 0; i < tiles.length; i++) {
            click(dashboard, tiles[i]);
            assertEquals(opened[i].getName(), target(next(dashboard)));
        }
        int[] items = {R.id.action_leads, R.id.action_retailer, R.id.action_customers, R.id.action_orders,
                R.id.action_dashboard};
        Class<?>[] menuOpens = {LeadLockingSM.class, RetailersSM.class, CustomersSM.class, OrdersSM.class,
                DashboardEmployee.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true only when the activity handled the item, so an unhandled
            // menu id fails here.
            assertTrue(shadowOf(dashboard).clickMenuItem(items[i]));
            assertEquals(menuOpens[i].getName(), target(next(dashboard)));
        }

        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        Intent toWelcome = next(dashboard);
        assertEquals(Welcome.class.getName(), target(toWelcome));
        // Logout starts Welcome with CLEAR_TASK, empties the session id and role, and finishes the
        // dashboard.
        assertTrue((toWelcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", MySession.getLoggedInId(dashboard));
        assertEquals("", MySession.getRole(dashboard));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void ordersByDateRangeAndAnOrdersDetails() {
        session("1", "employee");
        OrdersSM orders = start(OrdersSM.class);
        assertEquals("Click To Search", label(orders));
        // Before a range is picked, the screen lists at least seven orders, so the range has to
        // narrow the list.
        waitFor(() -> count(list(orders, R.id.listView1)) >= 7);

        pickRange(orders, 2025, 1, 1, 2025, 2, 28);
        assertEquals("Orders From 1-1-2025  To  28-2-2025", label(orders));
        AdapterView<?> rows = list(orders, R.id.listView1);
        waitFor(() -> count(rows) == 5);
        // e1's retailers' and their customers' orders of Jan-Feb 2025, newest first: 5, 2, 6, 4, 1
        String[] ids = {"5", "2", "6", "4", "1"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], text(row(rows, i), R.id.order_id));
        }
        // Row dates use a two-digit year, with the time after a comma.
        assertEquals("25-Feb-25,03:30 PM", text(row(rows, 0), R.id.order_date));
        assertEquals("Confirmed", text(row(rows, 0), R.id.status));

        tap(rows, 0);
        Intent toDetails = next(orders);
        assertEquals(OrderDetailsSM.class.getName(), target(toDetails));
        OrderDetailsSM details = start(OrderDetailsSM.class, toDetails);
        TextView net = details.findViewById(R.id.net_total);
        waitFor(() -> net.getText().toString().startsWith("Rs."));
        assertEquals("Order#5", text(details, R.id.orderId));
        assertEquals(1, count(list(details, R.id.listView1))); // 2 x nova x2 pro
        assertEquals("Rs. 40998.00", text(details, R.id.sub_total));
        // The coupon takes a tenth of 40998, shown with a leading minus, and 40998 - 4099.80 =
        // 36898.20.
        assertEquals("-Rs. 4099.80", text(details, R.id.lbl_coupon_amount));
        assertEquals(View.VISIBLE, details.findViewById(R.id.coupon_container).getVisibility());
        assertEquals("Rs. 36898.20", net.getText().toString());
        assertEquals("Confirmed", text(details, R.id.status));

        // a range that fails to load says so, instead of showing an empty history
        withServerErrors(() -> {
            // The range is picked while requests fail, and waitForError must see an error
            // reported.
            pickRange(orders, 2025, 3, 1, 2025, 3, 31);
            waitForError();
        });
    }

    @Test
    public void leadsByDateRangeAndATapOpensTheLead() {
        session("1", "employee");
        LeadLockingSM leads = start(LeadLockingSM.class);
        assertEquals("Click To Search", label(leads));
        waitFor(() -> count(list(leads, R.id.listView1)) >= 3);

        pickRange(leads, 2025, 2, 1, 2025, 3, 31);
        // The leads screen reuses the Orders From wording in its range label.
        assertEquals("Orders From 1-2-2025  To  31-3-2025", label(leads));
        AdapterView<?> rows = list(leads, R.id.listView1);
        waitFor(() -> count(rows) == 2);
        assertEquals("2", text(row(rows, 0), R.id.lead_id));
        assertEquals("Locked", text(row(rows, 0), R.id.status));
        assertEquals("3", text(row(rows, 1), R.id.lead_id));
        assertEquals("22-Feb-25,12:30 PM", text(row(rows, 1), R.id.date));

        tap(rows, 1);
        Intent toLead = next(leads);
        assertEquals(LeadManage.class.getName(), target(toLead));
        // The lead id is passed as an int extra, read back with 0 as the default when it is
        // missing.
        assertEquals(3, toLead.getIntExtra("lead_id", 0));
    }

    @Test
    public void retailersByDateRange() {
        session("1", "employee");
        RetailersSM retailers = start(RetailersSM.class);
        assertEquals("Click To Search", label(retailers));
        waitFor(() -> count(list(retailers, R.id.listView1)) >= 3);

        pickRange(retailers, 2024, 8, 1, 2024, 12, 31);
        assertEquals("Orders From 1-8-2024  To  31-12-2024", label(retailers));
        AdapterView<?> rows = list(retailers, R.id.listView1);
        waitFor(() -> count(rows) == 2);
        assertEquals("Rao Digital", text(row(rows, 0), R.id.company));
        assertEquals("Sunil Mehta", text(row(rows, 1), R.id.name));
        assertEquals("9000000004", text(row(rows, 1), R.id.mobile));
    }

    @Test
    public void customersByDateRange() {
        session("1", "employee");
        CustomersSM customers = start(CustomersSM.class);
        assertEquals("Click To Search", label(customers));
        waitFor(() -> count(list(customers, R.id.listView1)) >= 4);

        // A range may cross a year boundary: September 2024 to January 2025 keeps two customers.
        pickRange(customers, 2024, 9, 1, 2025, 1, 31);
        assertEquals("Orders From 1-9-2024  To  31-1-2025", label(customers));
        AdapterView<?> rows = list(customers, R.id.listView1);
        waitFor(() -> count(rows) == 2);
        assertEquals("Rahul Joshi", text(row(rows, 0), R.id.name));
        assertEquals("Meena Desai", text(row(rows, 1), R.id.name));
        assertEquals("Pune", text(row(rows, 1), R.id.city));
    }
}
