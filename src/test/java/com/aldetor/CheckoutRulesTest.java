/*
 * Checks the pricing and payment rules behind the cart, order summary, cashless wallet payment,
 * order details and add-money screens. CheckoutTest helpers seed carts, wallet credits and orders
 * into the stub database and read back the last order and the wallet balance. Each test drives the
 * screens, waits for server-loaded rows or texts to appear, and compares the shown amounts with
 * sums worked out by hand in the assertions. The cashless, details and answer helpers wrap the
 * start-and-wait steps and dialog clicks that several tests repeat.
 */
package com.aldetor;

import static com.aldetor.CheckoutTest.balance;
import static com.aldetor.CheckoutTest.box;
import static com.aldetor.CheckoutTest.cart;
import static com.aldetor.CheckoutTest.credit;
import static com.aldetor.CheckoutTest.customer;
import static com.aldetor.CheckoutTest.lastOrder;
import static com.aldetor.CheckoutTest.order;
import static com.aldetor.CheckoutTest.summary;
import static com.aldetor.CheckoutTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.aldetor.spitech.MySession;
import com.aldetor.stub.TestData;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that checkout, cashless payment, order details and the wallet forms rest on. */
public class CheckoutRulesTest extends AppTest {
    /**
     * The application context is used both to build Intents and to read and write the session.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void flatCouponOnARetailersPricesLowersTheSummaryAndTheOrderTotal() {
        String id = newUser("retailer", "12 Market Street");
        cart(id, 6, 1); // 48999 less the 3000 margin
        Cart cart = start(Cart.class);
        waitFor(() -> rows(cart, R.id.ListView1) == 1);
        type(cart, R.id.coupon, "FLAT500");
        click(cart, R.id.btnApply);
        // The coupon counts as applied once its id appears in the session.
        waitFor(() -> !MySession.getCouponId(cart).isEmpty());
        click(cart, R.id.lnk_next);

        OrderConfirmation summary = summary(next(cart));
        // 48999 less the 3000 margin gives 45999, and the flat 500 off leaves 45499 as the net
        // total.
        assertEquals("Rs. 45999.00", text(summary, R.id.lbl_total));
        assertEquals("500.0", text(summary, R.id.lbl_coupon_amount));
        assertEquals("Rs. 45499.00", text(summary, R.id.lbl_net_total));
        click(summary, R.id.box_cod);
        waitForNext(summary);
        Map<String, Object> order = lastOrder(id);
        assertEquals(2, order.get("coupon_id"));
        // compareTo ignores scale, so a stored 45499.00 equals 45499.
        assertEquals(0, new BigDecimal("45499").compareTo((BigDecimal) order.get("total")));
    }

    @Test
    public void cashlessRefusesARowPastTheRemainingBalanceAndUntickingGivesItBack() {
        String id = customer("7 Test Road");
        credit(id, 9000);
        // A 400 debit against the 9000 credit leaves the 8600 balance shown below.
        TestData.insert("INSERT INTO wallet (user_id, role, amount, type, credit_date) VALUES (?, 'customer', -400,"
                + " 'Debit', DATE '2025-02-01')", Integer.valueOf(id));
        cart(id, 3, 1); // 7999
        cart(id, 5, 1); // 699
        CashlessPayment pay = cashless("8698.0");
        assertEquals("Rs. 8600.00", text(pay, R.id.balance));
        tick(pay, 0);
        waitFor(() -> text(pay, R.id.cashless_amount).equals("Rs. 7999.00"));
        // Ticking the 7999 row leaves 8600 - 7999 = 601 in the wallet.
        assertEquals("Rs. 601.00", text(pay, R.id.balance));

        CheckBox refused = box(pay, 1);
        refused.performClick(); // 699 > 601 left
        assertFalse(refused.isChecked());
        // The toast text is matched exactly as the app spells it.
        assertEquals("Insufficient Account Balnce", ShadowToast.getTextOfLatestToast());
        assertEquals("Rs. 7999.00", text(pay, R.id.cashless_amount));

        tick(pay, 0); // untick
        waitFor(() -> text(pay, R.id.cashless_amount).equals("Rs. 0.00"));
        // Unticking returns the whole 7999, so the balance is 8600 again and the whole 8698 bill
        // falls back to cash on delivery.
        assertEquals("Rs. 8600.00", text(pay, R.id.balance));
        assertEquals("Rs. 8698.00", text(pay, R.id.cod_amount));
        tick(pay, 1);
        waitFor(() -> text(pay, R.id.cashless_amount).equals("Rs. 699.00"));
        // With the 699 row alone ticked, 8600 - 699 = 7901 remains.
        assertEquals("Rs. 7901.00", text(pay, R.id.balance));
    }

    @Test
    public void cashlessConfirmsWhenTheWalletPaysTheWholeBillUpToExactlyItsBalance() {
        String id = customer("7 Test Road");
        // The credit equals the cart exactly, 7999 + 699 = 8698.
        credit(id, 8698);
        cart(id, 3, 1);
        cart(id, 5, 1);
        CashlessPayment pay = cashless("8698.0");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btnCOD).getVisibility());
        tick(pay, 0);
        waitFor(() -> text(pay, R.id.cashless_amount).equals("Rs. 7999.00"));
        tick(pay, 1); // 699 = the 699 left
        waitFor(() -> text(pay, R.id.cashless_amount).equals("Rs. 8698.00"));
        assertEquals("Rs. 0.00", text(pay, R.id.cod_amount));
        assertEquals("Rs. 0.00", text(pay, R.id.balance));
        // When the wallet covers the whole bill, Confirm appears and the cash-on-delivery button
        // is hidden.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btnConfirm).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.btnCOD).getVisibility());
        // a bill from before the charger was added leaves nothing to pay on delivery either
        CashlessPayment outdated = cashless("7999.0");
        waitFor(() -> text(outdated, R.id.cashless_amount).equals("Rs. 8698.00"));
        assertEquals("Rs. 0.00", text(outdated, R.id.cod_amount));
        assertEquals(View.VISIBLE, outdated.findViewById(R.id.btnConfirm).getVisibility());
        // Confirms on the first screen, whose amounts were checked above.
        click(pay, R.id.btnConfirm);

        assertEquals(Orders.class.getName(), target(waitForNext(pay)));
        Map<String, Object> order = lastOrder(id);
        assertEquals(2, order.get("payment_mode"));
        assertEquals(0, new BigDecimal("8698").compareTo((BigDecimal) order.get("wallet_amount")));
        // Paying the whole bill from the wallet leaves a zero balance.
        assertEquals(0, BigDecimal.ZERO.compareTo(balance(id)));
    }

    @Test
    public void cashlessWithAStoredCouponAsksFirstThenOrdersWithoutTheCouponAndClearsIt() {
        String id = customer("7 Test Road");
        // Two of the 699 item make 1398; the stored 139.8 coupon brings the net to 1258.20.
        cart(id, 5, 2); // 1398
        MySession.setCouponId(app, "1");
        MySession.setCouponAmount(app, "139.8");
        OrderConfirmation summary = summary(new Intent(app, OrderConfirmation.class));
        assertEquals("Rs. 1258.20", text(summary, R.id.lbl_net_total));

        click(summary, R.id.box_pay_wallet);
        // Declining the question keeps the summary open and launches nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(next(summary));
        click(summary, R.id.box_pay_wallet);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent toCashless = next(summary);
        // The bill passed on is the 1398 before the coupon.
        assertEquals("1398.0", toCashless.getStringExtra("bill_amount"));

        CashlessPayment pay = start(CashlessPayment.class, toCashless);
        waitFor(() -> rows(pay, R.id.listView1) == 1);
        click(pay, R.id.btnCOD);
        waitForNext(pay);
        Map<String, Object> order = lastOrder(id);
        assertEquals(2, order.get("payment_mode"));
        // The order carries no coupon and the full 1398, and the stored coupon is cleared from the
        // session.
        assertEquals(0, order.get("coupon_id"));
        assertEquals(0, new BigDecimal("1398").compareTo((BigDecimal) order.get("total")));
        assertEquals("", MySession.getCouponId(app));
        assertEquals("", MySession.getCouponAmount(app));
    }

    @Test
    public void refusedCashOnDeliveryStaysOnTheSummaryAndKeepsTheCoupon() {
        String id = customer("7 Test Road"); // empty cart
        MySession.setCouponId(app, "1");
        MySession.setCouponAmount(app, "10.0");
        OrderConfirmation summary = summary(new Intent(app, OrderConfirmation.class));
        click(summary, R.id.box_cod);
        // With nothing in the cart the order is refused, so the summary stays, the coupon stays
        // stored and no order row exists.
        waitFor(() -> "Internet issue..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(summary));
        assertEquals("1", MySession.getCouponId(app));
        assertEquals("10.0", MySession.getCouponAmount(app));
        assertNull(TestData.value("SELECT order_id FROM orders WHERE user_id = ?", Integer.valueOf(id)));
    }

    @Test
    public void orderDetailsAddTaxAndShippingAndTakeOffAPercentOrFlatCoupon() {
        String id = customer("7 Test Road");
        OrderDetails percent = details(order(id, "2025-03-01", 2, 10, "%", 18, 40, 0));
        assertEquals("Service/Sale Tax (18%)", text(percent, R.id.lbl_tax));
        // Tax is taken on the 1398 before the coupon: 18% of 1398 = 251.64, and the 10% coupon is
        // 139.80.
        assertEquals("Rs. 251.64", text(percent, R.id.tax));
        assertEquals("Rs. 40.00", text(percent, R.id.shipping_charge));
        assertEquals("-Rs. 139.80", text(percent, R.id.lbl_coupon_amount));
        assertEquals("Rs. 1549.84", text(percent, R.id.net_total)); // 1398 + 251.64 + 40 - 139.80

        OrderDetails flat = details(order(id, "2025-03-02", 4, 500, "flat", 0, 0, 0));
        assertEquals("-Rs. 500.00", text(flat, R.id.lbl_coupon_amount));
        // The flat coupon takes 500 off 1398, leaving 898.
        assertEquals("Rs. 898.00", text(flat, R.id.net_total));
        assertEquals(View.VISIBLE, flat.findViewById(R.id.coupon_container).getVisibility());

        OrderDetails none = details(order(id, "2025-03-03", 0, 0, "", 0, 0, 0));
        // With no coupon the coupon row is hidden and the net total is just 1398.
        assertEquals(View.GONE, none.findViewById(R.id.coupon_container).getVisibility());
        assertEquals("Rs. 1398.00", text(none, R.id.net_total));
    }

    @Test
    public void addMoneyFormsMarkTheFirstBadFieldAndSendNothing() {
        String id = customer("7 Test Road");
        BankDeposit deposit = start(BankDeposit.class);
        // Each save marks only the first bad field, in form order, and sends nothing.
        click(deposit, R.id.btnSave);
        assertEquals("Please enter payment details.", error(deposit, R.id.payment_details));
        type(deposit, R.id.payment_details, "NEFT");
        click(deposit, R.id.btnSave);
        assertEquals("Please enter your amount.", error(deposit, R.id.amount));
        type(deposit, R.id.amount, "500");
        click(deposit, R.id.btnSave);
        assertEquals("Please enter transaction number.", error(deposit, R.id.transaction_no));

        CashPayment cash = start(CashPayment.class);
        type(cash, R.id.payee_name, "Asha");
        type(cash, R.id.amount, "250");
        // A five-digit payee mobile is refused.
        type(cash, R.id.payee_mobile, "98765");
        click(cash, R.id.btnSave);
        assertEquals("Invalid mobile number", error(cash, R.id.payee_mobile));
        // Runs any pending main-thread work, so the checks below would see a screen launched or a
        // balance changed by it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(deposit));
        assertNull(next(cash));
        assertEquals(0, BigDecimal.ZERO.compareTo(balance(id)));
    }

    private CashlessPayment cashless(String bill) {
        CashlessPayment pay = start(CashlessPayment.class, new Intent(app, CashlessPayment.class).putExtra("bill_amount", bill));
        // Waits until both seeded cart rows have loaded before the caller ticks them.
        waitFor(() -> rows(pay, R.id.listView1) == 2);
        return pay;
    }

    private static OrderDetails details(long orderId) {
        OrderDetails details = start(OrderDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetails.class).putExtra("order_id", (int) orderId));
        // A non-empty net total shows the order has loaded.
        waitFor(() -> text(details, R.id.net_total).length() > 0);
        return details;
    }

    private static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
