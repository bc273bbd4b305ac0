/*
 * Drives the customer's buying and account screens end to end under Robolectric. Rows are written
 * straight into the database through TestData, and each screen is started on the intent the
 * previous one launched. Results are checked both on screen and in the stored rows. Each test
 * follows one path: cart to order summary to the orders list, wallet to a payment method and back
 * to the balance, or account editing and photo upload. The static helpers at the bottom seed
 * carts, wallet credits and orders and read back the newest order. CheckoutRulesTest shares them,
 * so their SQL and column lists are relied on beyond this class.
 */
package com.aldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.MySession;
import com.aldetor.storage.OrderData;
import com.aldetor.stub.TestData;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout, cashless payment, orders, wallet, my account. */
public class CheckoutTest extends AppTest {

    @Test
    public void orderSummaryWithCouponAndNewAddressPlacedCashOnDeliveryShowsInOrders() {
        // The summary is built with its own controller later on so it can be stopped and resumed
        // around the address change. The totals it must show come from one cart row of 1398 with
        // the coupon applied.
        String id = customer("5 Old Road, Pune");
        cart(id, 5, 2); // 2 x 699
        Cart cart = start(Cart.class);
        // Waiting for the single row keeps the coupon from being applied to a cart that has not
        // loaded yet.
        waitFor(() -> rows(cart, R.id.ListView1) == 1);
        type(cart, R.id.coupon, "SAVE10");
        click(cart, R.id.btnApply);
        // Success is detected through the session coupon id that the apply step fills in. Checking
        // it before moving on keeps the next step from racing the apply request.
        waitFor(() -> !MySession.getCouponId(cart).isEmpty());
        click(cart, R.id.lnk_next);

        // An ActivityController is used instead of start so this same summary instance can later
        // be paused, stopped and restarted.
        ActivityController<OrderConfirmation> first = Robolectric.buildActivity(OrderConfirmation.class, next(cart)).setup();
        OrderConfirmation summary = first.get();
        // Waiting on the net total label, as summary() does, means the totals have arrived before
        // they are compared.
        waitFor(() -> text(summary, R.id.lbl_net_total).length() > 0);
        assertEquals("Rs. 1398.00", text(summary, R.id.lbl_total));
        // The coupon amount is a tenth of 1398, 139.8, and 1398 - 139.8 = 1258.20. The coupon
        // label is unformatted, while the totals carry the Rs. prefix and two decimals.
        assertEquals("139.8", text(summary, R.id.lbl_coupon_amount));
        assertEquals("Rs. 1258.20", text(summary, R.id.lbl_net_total));
        assertEquals("5 Old Road, Pune", text(summary, R.id.shipping_address));

        // The change link launches ShippingAddressChange, and the first summary is stopped as if
        // covered by it.
        click(summary, R.id.lnkChangeShipping);
        first.pause().stop();
        ShippingAddressChange change = start(ShippingAddressChange.class, next(summary));
        type(change, R.id.shipping_address, "9 New Street, Pune");
        click(change, R.id.btnSave);
        // Saving the new address starts a fresh summary, which must already show the address just
        // typed.
        OrderConfirmation summary2 = summary(next(change));
        assertEquals("9 New Street, Pune", text(summary2, R.id.shipping_address));
        first.restart().start().resume(); // Back to the first summary, which orders from the new address
        // The covered summary must also show the changed address once restarted; otherwise the
        // order below would go to the old one.
        assertEquals("9 New Street, Pune", text(summary, R.id.shipping_address));
        // Ticking cash on delivery places the order at once and then moves on to Orders.
        click(summary, R.id.box_cod);

        Intent toOrders = waitForNext(summary);
        assertEquals(Orders.class.getName(), target(toOrders));
        Map<String, Object> order = lastOrder(id);
        assertEquals(1, order.get("payment_mode"));
        assertEquals("9 New Street, Pune", order.get("shipping_address"));
        assertEquals(1, order.get("coupon_id"));
        // compareTo is used because BigDecimal.equals also compares scale, and the stored total
        // need not have the scale of 1258.20.
        assertEquals(0, new BigDecimal("1258.20").compareTo((BigDecimal) order.get("total")));
        // Placing the order empties the coupon id and amount in the session, so a later cart
        // starts without the discount.
        assertEquals("", MySession.getCouponId(summary2));
        assertEquals("", MySession.getCouponAmount(summary2));

        Orders orders = start(Orders.class, toOrders);
        waitFor(() -> rows(orders, R.id.listView1) == 1);
        assertEquals(order.get("order_id"), ((OrderData) item(orders, 0)).getOrderId());
        // The new order appears in the list with status Pending.
        assertEquals("Pending", rowText(orders, R.id.listView1, 0, R.id.status));
    }

    @Test
    public void shippingAddressPassesTheShownAddressOnAndRefusesAnEmptyOne() {
        // The screen reads the address from the session, so it is written before the screen
        // starts.
        MySession.setAddress(RuntimeEnvironment.getApplication(), "3 Hill View, Pune");
        ShippingAddress screen = start(ShippingAddress.class);
        assertEquals("3 Hill View, Pune", text(screen, R.id.shipping_address));
        click(screen, R.id.btnNext);
        Intent intent = next(screen);
        assertEquals(OrderConfirmation.class.getName(), target(intent));
        assertEquals("3 Hill View, Pune", intent.getStringExtra("address"));

        // An address of only spaces is refused like an empty one: no next screen is started, and a
        // SweetAlertDialog gives the reason.
        MySession.setAddress(RuntimeEnvironment.getApplication(), "  ");
        ShippingAddress empty = start(ShippingAddress.class);
        click(empty, R.id.btnNext);
        assertNull(next(empty));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Shipping address is required here..", dialog.getContentText());
    }

    @Test
    public void cashlessPaymentPaysTheTickedRowFromTheWalletAndTheRestOnDelivery() {
        String id = customer("7 Test Road");
        credit(id, 10000);
        cart(id, 3, 1); // 7999
        cart(id, 5, 1); // 699
        OrderConfirmation summary = summary(new Intent(RuntimeEnvironment.getApplication(), OrderConfirmation.class));
        // No coupon was applied, so the coupon row is hidden.
        assertEquals(View.GONE, summary.findViewById(R.id.coupon_container).getVisibility());
        click(summary, R.id.box_pay_wallet);
        Intent toCashless = next(summary);
        // The bill amount travels as an unformatted string: 7999 + 699 = 8698.0.
        assertEquals("8698.0", toCashless.getStringExtra("bill_amount"));

        CashlessPayment pay = start(CashlessPayment.class, toCashless);
        waitFor(() -> rows(pay, R.id.listView1) == 2);
        assertEquals("Rs. 10000.00", text(pay, R.id.balance));
        assertEquals("Rs. 8698.00", text(pay, R.id.billing_amount));
        tick(pay, 0);
        waitFor(() -> text(pay, R.id.cashless_amount).equals("Rs. 7999.00"));
        assertEquals("Rs. 2001.00", text(pay, R.id.balance));
        assertEquals("Rs. 699.00", text(pay, R.id.cod_amount));
        // Because part of the bill is still due on delivery, the COD button is shown and the plain
        // confirm button is hidden.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btnCOD).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.btnConfirm).getVisibility());
        click(pay, R.id.btnCOD);

        assertEquals(Orders.class.getName(), target(waitForNext(pay)));
        Map<String, Object> order = lastOrder(id);
        // payment_mode 2 is what this wallet-plus-delivery path stores, against 1 for plain cash
        // on delivery. wallet_amount holds only the ticked row's price.
        assertEquals(2, order.get("payment_mode"));
        assertEquals(0, new BigDecimal("7999").compareTo((BigDecimal) order.get("wallet_amount")));
        // balance sums every wallet row, so the order must have written an entry of -7999 for the
        // 10000 credit to come down to 2001.
        assertEquals(0, new BigDecimal("2001").compareTo(balance(id)));
    }

    @Test
    public void ordersListAllThenTheChosenDateRangeAndOpenOneOrdersDetails() {
        String id = customer("7 Test Road");
        order(id, "2024-12-31", 3, 0, "", 0, 0, 0);
        long inRange = order(id, "2025-01-05", 3, 0, "", 0, 0, 0);
        order(id, "2025-01-31", 0, 0, "", 0, 0, 0);
        order(id, "2025-02-01", 1, 0, "", 0, 0, 0);
        Orders orders = start(Orders.class);
        waitFor(() -> rows(orders, R.id.listView1) == 4);

        // The arguments are from year, month, day and to year, month, day, with months counted
        // from 1, as the label shows.
        pickRange(orders, 2025, 1, 1, 2025, 1, 31);
        assertEquals("Orders From 1-1-2025  To  31-1-2025", text(orders, R.id.dateRange));
        waitFor(() -> rows(orders, R.id.listView1) == 2);
        // Row 0 is the 31 January order with status 0, shown as Pending, and row 1 is the 5
        // January one, so the list runs newest first.
        assertEquals("Pending", rowText(orders, R.id.listView1, 0, R.id.status));
        assertEquals((int) inRange, ((OrderData) item(orders, 1)).getOrderId());

        ListView list = orders.findViewById(R.id.listView1);
        // Position 1 opens the second row, the 5 January order, whose id travels as an int extra.
        list.performItemClick(null, 1, 1);
        Intent toDetails = next(orders);
        assertEquals((int) inRange, toDetails.getIntExtra("order_id", 0));
        OrderDetails details = start(OrderDetails.class, toDetails);
        waitFor(() -> text(details, R.id.net_total).length() > 0);
        assertEquals("Order#" + inRange, text(details, R.id.orderId));
        assertEquals("05-Jan-2025", text(details, R.id.order_date));
        // Status 3 reads Delivered. With no coupon, tax or shipping, the net total equals the 1398
        // item subtotal, even though the order row was stored with total 0.
        assertEquals("Delivered", text(details, R.id.status));
        assertEquals(1, rows(details, R.id.listView1));
        assertEquals("Rs. 1398.00", text(details, R.id.sub_total));
        assertEquals("Rs. 1398.00", text(details, R.id.net_total));
    }

    @Test
    public void walletShowsBalanceAndEntriesAndMoneyAddedByBankDepositAndCash() {
        String id = customer("7 Test Road");
        credit(id, 1000);
        AccountBalance wallet = start(AccountBalance.class);
        waitFor(() -> rows(wallet, R.id.listView1) == 1);
        assertEquals("Rs. 1000.00", text(wallet, R.id.lbl_total));
        assertEquals("Credit", rowText(wallet, R.id.listView1, 0, R.id.type));

        click(wallet, R.id.btnAddMoney);
        PaymentMethods methods = start(PaymentMethods.class, next(wallet));
        click(methods, R.id.btn_deposit);
        BankDeposit deposit = start(BankDeposit.class, next(methods));
        type(deposit, R.id.payment_details, "NEFT");
        type(deposit, R.id.amount, "500");
        type(deposit, R.id.transaction_no, "TXN77");
        click(deposit, R.id.btnSave);
        assertEquals(AccountBalance.class.getName(), target(waitForNext(deposit)));
        assertEquals("Money added to your wallet", ShadowToast.getTextOfLatestToast());

        // The same PaymentMethods instance is clicked again for the cash path instead of being
        // reopened.
        click(methods, R.id.btn_cash);
        CashPayment cash = start(CashPayment.class, next(methods));
        type(cash, R.id.payee_name, "Asha");
        type(cash, R.id.payee_mobile, "9876543210");
        type(cash, R.id.amount, "250");
        click(cash, R.id.btnSave);
        Intent back = waitForNext(cash);

        AccountBalance after = start(AccountBalance.class, back);
        waitFor(() -> rows(after, R.id.listView1) == 3);
        assertEquals("Rs. 1750.00", text(after, R.id.lbl_total));
        // The remark joins each label and value with no separator. Mode 5 is the deposit row and 4
        // the cash row. The deposit query takes the newest entry because the seeded credit also
        // uses mode 5.
        assertEquals("Payment Details : NEFTTransaction Number :TXN77", TestData.value(
                "SELECT remark FROM wallet WHERE user_id = ? AND payment_mode = 5 ORDER BY entry_id DESC LIMIT 1",
                Integer.valueOf(id)));
        assertEquals("Payee Name : AshaPayee Mobile Number :9876543210", TestData.value(
                "SELECT remark FROM wallet WHERE user_id = ? AND payment_mode = 4", Integer.valueOf(id)));
    }

    @Test
    public void myAccountShowsTheUserAndEditProfileSavesAfterABadFieldIsFixed() {
        String id = customer("7 Test Road");
        // The account screen shows the session's name with the code in parentheses on a second
        // line, so these values are set before it starts.
        MySession.setLoggedInName(RuntimeEnvironment.getApplication(), "Test User");
        MySession.setCode(RuntimeEnvironment.getApplication(), "C77");
        MySession.setLoggedInEmail(RuntimeEnvironment.getApplication(), "t@example.com");
        AccountActivity account = start(AccountActivity.class);
        assertEquals("Test User\n(C77)", text(account, R.id.lbl_name));
        assertEquals("t@example.com", text(account, R.id.lbl_email));

        click(account, R.id.box_edit_profile);
        ProfileEditActivity edit = start(ProfileEditActivity.class, next(account));
        // The form loads the stored profile first. Waiting for the loaded city keeps that load
        // from landing after the typing.
        waitFor(() -> text(edit, R.id.city).equals("Pune"));
        type(edit, R.id.first_name, "Asha");
        type(edit, R.id.city, "");
        click(edit, R.id.btnSave);
        // Clearing the city blocks the save with an error on that field.
        assertEquals("Please enter your City Name.", ((EditText) edit.findViewById(R.id.city)).getError().toString());
        type(edit, R.id.city, "Nashik");
        click(edit, R.id.btnSave);

        Intent back = waitForNext(edit);
        assertEquals(AccountActivity.class.getName(), target(back));
        assertEquals("Asha", TestData.value("SELECT first_name FROM users WHERE user_id = ?", Integer.valueOf(id)));
        assertEquals("Nashik", TestData.value("SELECT city FROM users WHERE user_id = ?", Integer.valueOf(id)));
        // A fresh account screen shows the new first name with the rest of the name unchanged.
        assertEquals("Asha User\n(C77)", text(start(AccountActivity.class, back), R.id.lbl_name));

        // a save that fails, or that the server refuses, tells the user and stays on the form
        withServerErrors(() -> {
            click(edit, R.id.btnSave);
            waitForError();
        });
        // A role with no matching record gets the reply No record found, shown as a toast, and the
        // form starts no next screen.
        MySession.setRole(edit, "retailer"); // no such retailer
        click(edit, R.id.btnSave);
        waitFor(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(edit));
    }

    @Test
    public void uploadPhotoSendsThePickedImageAndStoresItsNewPath() throws Exception {
        String id = customer("7 Test Road");
        AccountActivity account = start(AccountActivity.class);
        click(account, R.id.upload_photo);
        UploadPhoto upload = start(UploadPhoto.class, next(account));

        click(upload, R.id.btnSave); // nothing picked yet
        // The refusal comes as a SweetAlertDialog rather than a toast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Please choose a photo", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        click(upload, R.id.btnBrowse);
        Intent chooser = next(upload);
        // a provider that finds no such image leaves the choice as it was
        Uri gone = Uri.parse("content://photos.example/images/404");
        // The content resolver answers this Uri with an empty cursor, so the picked image cannot
        // be resolved. The screen must still close that cursor.
        RoboCursor none = new RoboCursor();
        none.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        none.setResults(new Object[0][]);
        shadowOf(upload.getContentResolver()).setCursor(gone, none);
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(gone));
        assertTrue(none.getCloseWasCalled());
        // Browse starts a chooser that wraps a GET_CONTENT request for any image type.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        // A real file is copied and picked as a file Uri, so the save has actual image bytes to
        // send. deleteOnExit removes the copy when the JVM exits.
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Files.copy(new File("stubs/server/files/photo.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(upload, R.id.btnSave);

        assertEquals(AccountActivity.class.getName(), target(waitForNext(upload)));
        String path = MySession.getPhoto(upload);
        // The stored path is a new one under uploads/ ending in .png, and the session and the
        // users row must hold the same value.
        assertTrue(path.startsWith("uploads/") && path.endsWith(".png"));
        assertEquals(path, TestData.value("SELECT photo FROM users WHERE user_id = ?", Integer.valueOf(id)));
    }

    // ---- helpers shared with CheckoutRulesTest

    /** A fresh customer logged in (session set directly), with the given address. Returns the user id. */
    static String customer(String address) {
        return newUser("customer", address);
    }

    static void cart(String userId, int productId, int qty) {
        // The role is copied from the users row. If no user has that id, the INSERT ... SELECT
        // inserts nothing.
        TestData.insert("INSERT INTO cart (user_id, role, product_id, qty) SELECT user_id, role, ?, ? FROM users"
                + " WHERE user_id = ?", productId, qty, Integer.valueOf(userId));
    }

    static void credit(String userId, int amount) {
        // Writes one Credit row with payment_mode 5, the same mode a bank deposit gets; that is
        // why the deposit remark query orders by entry_id.
        TestData.insert("INSERT INTO wallet (user_id, role, amount, type, remark, payment_mode, credit_date, expiry_date)"
                + " SELECT user_id, role, ?, 'Credit', 'Test credit', 5, DATE '2025-01-05', DATE '2030-01-05'"
                + " FROM users WHERE user_id = ?", amount, Integer.valueOf(userId));
    }

    static BigDecimal balance(String userId) {
        // SUM over no rows is NULL, and COALESCE turns it into 0, so a user with no wallet entries
        // gets zero rather than null.
        return (BigDecimal) TestData.value("SELECT COALESCE(SUM(amount), 0) FROM wallet WHERE user_id = ?",
                Integer.valueOf(userId));
    }

    /** An order of 2 x nova charger (1398) with the given status, coupon, tax rate and shipping; returns its id. */
    static long order(String userId, String date, int status, int couponAmount, String couponType, int taxRate,
                      int shipping, int total) {
        // Every order is cash on delivery at the same address and time. The total column is stored
        // as given and is not derived from the item row.
        long id = TestData.insert("INSERT INTO orders (user_id, role, order_date, order_time, status, payment_mode,"
                        + " shipping_address, coupon_amount, coupon_type, tax_rate, shipping_charge, total)"
                        + " VALUES (?, 'customer', ?, '10:00 AM', ?, 1, '7 Test Road', ?, ?, ?, ?, ?)",
                Integer.valueOf(userId), date, status, couponAmount, couponType, taxRate, shipping, total);
        // The item row is tied to the order through the generated id that TestData.insert
        // returned.
        TestData.insert("INSERT INTO order_items (order_id, product_id, product_name, price, qty, amount, photo)"
                + " VALUES (?, 5, 'nova charger', 699, 2, 1398, 'product.png')", id);
        return id;
    }

    static Map<String, Object> lastOrder(String userId) {
        // The highest order id of the user is taken as the order just placed.
        Object id = TestData.value("SELECT MAX(order_id) FROM orders WHERE user_id = ?", Integer.valueOf(userId));
        Map<String, Object> m = new java.util.HashMap<>();
        // Each column is read by its own query into a map keyed by column name, so tests cast to
        // the types TestData returns, such as BigDecimal for total.
        for (String col : "order_id payment_mode shipping_address coupon_id total wallet_amount".split(" ")) {
            m.put(col, TestData.value("SELECT " + col + " FROM orders WHERE order_id = ?", id));
        }
        return m;
    }

    /** Starts the Order Summary with the given intent and waits for its totals. */
    static OrderConfirmation summary(Intent intent) {
        OrderConfirmation summary = start(OrderConfirmation.class, intent);
        waitFor(() -> text(summary, R.id.lbl_net_total).length() > 0);
        return summary;
    }

    /** Taps the "pay from wallet" box of a CashlessPayment row. */
    static void tick(CashlessPayment pay, int position) {
        box(pay, position).performClick();
    }

    static CheckBox box(CashlessPayment pay, int position) {
        ListView list = pay.findViewById(R.id.listView1);
        // The checkbox comes from a row built by the adapter's getView with no view to reuse, not
        // from a row shown in the list.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.use_wallet);
    }

    static Object item(Activity activity, int position) {
        // Returns the adapter's data object, which callers cast to the row type, such as
        // OrderData.
        return ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getItem(position);
    }
}
