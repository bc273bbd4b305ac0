/*
 * Checks the shop's pricing rules through the real screens and adapter, using the seeded data. It
 * covers what a retailer and a customer see for prices, earnings, discounts and offers, and how
 * out-of-stock products are kept out of the cart. It also covers how the cart totals each role and
 * how coupons are accepted or refused. The static helpers details, allProducts and cart open a
 * screen and wait until its list holds the expected rows, so the assertions read a loaded page.
 * Tests that change shared rows either work on a user from newUser or put the row back in a
 * finally block.
 */
package com.aldetor;

import static com.aldetor.ShopTest.addToCart;
import static com.aldetor.ShopTest.card;
import static com.aldetor.ShopTest.count;
import static com.aldetor.ShopTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.adapter.LatestProductAdapter;
import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.storage.Product;
import com.aldetor.stub.TestData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shop rules: prices and offers by role, out of stock, cart totals, coupons. */
public class ShopRulesTest extends AppTest {
    /**
     * Application context for building the adapter and RecyclerView in the recycling test, outside
     * any activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Opens the details page of productId and returns only after the wait sees exactly similar
     * rows in its similar-products list.
     */
    static ProductDetails details(int productId, int similar) {
        ProductDetails page = start(ProductDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class).putExtra("product_id", productId));
        waitFor(() -> count(page, R.id.similarProductListView) == similar);
        return page;
    }

    /**
     * Opens the all-products listing and waits for at least 8 rows, enough for rows 0 to 5, which
     * the tests read.
     */
    static ListView allProducts() {
        ProductListing listing = start(ProductListing.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListing.class).putExtra("all_product", 1));
        ListView list = listing.findViewById(R.id.productListView);
        waitFor(() -> list.getAdapter().getCount() >= 8);
        return list;
    }

    /**
     * Opens the cart for the current session and waits until its list holds exactly rows items.
     */
    static Cart cart(int rows) {
        Cart cart = start(Cart.class);
        waitFor(() -> count(cart, R.id.ListView1) == rows);
        return cart;
    }

    @Test
    public void retailerSeesItsPriceEarningAndOnlyOffersForRetailers() {
        session("2", "retailer");
        ProductDetails page = details(3, 2); // orbit lite: 9000 / 7999, margin 600, 200 flat for retailers
        View v = page.getWindow().getDecorView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.retailer_box).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.customer_box).getVisibility());
        // The retailer price is the recommended price less the margin, 7999 - 600 = 7399, and the
        // earning line shows the margin itself.
        assertEquals("Rs. 7399.00", text(v, R.id.rp));
        assertEquals("MRP : Rs. 9000.00", text(v, R.id.mrp));
        assertEquals("Recommended Selling Price : Rs. 7999.00", text(v, R.id.recom_selling_price));
        assertEquals("Your Earning : Rs. 600.00", text(v, R.id.earning));
        // The flat 200 offer is for retailers, so it shows here; the customer test expects the
        // same page to hide it.
        assertEquals("200 Cashback", text(v, R.id.offer));
        // nova x1: 12999 - 1000 (the details page passes no offer or stock to its rows)
        assertEquals("Rs. 11999.00", text(card(page.findViewById(R.id.similarProductListView), 0), R.id.retailer_price));

        // In the listing, row 2 carries the retailer offer, while row 5's customer-only offer is
        // hidden.
        ListView list = allProducts();
        assertEquals("Rs. 11999.00", text(row(list, 0), R.id.retailer_price));
        View book = row(list, 5); // orbit book 14: 48999 - 3000, offer for customers only
        assertEquals("Rs. 45999.00", text(book, R.id.retailer_price));
        assertEquals(View.GONE, book.findViewById(R.id.offer).getVisibility());
        assertEquals("200 Cashback", text(row(list, 2), R.id.offer));
    }

    @Test
    public void customerSeesPercentOffAndOnlyOffersForCustomersOrOutOfStock() {
        session("3", "customer");
        ProductDetails page = details(3, 2);
        // Product 3's only offer is for retailers, so a customer sees no offer line.
        assertEquals(View.GONE, page.findViewById(R.id.offer).getVisibility());
        // For customers the retailer_price view of a card holds the discount instead: (15000 -
        // 12999) / 15000 = 13.34% for nova x1.
        assertEquals("13.34% Off", text(card(page.findViewById(R.id.similarProductListView), 0), R.id.retailer_price));

        ListView list = allProducts();
        assertEquals("13.34% Off", text(row(list, 0), R.id.retailer_price));
        assertEquals("5% Cashback", text(row(list, 0), R.id.offer));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.offer).getVisibility());
        // Row 3 is out of stock, and that label uses the same offer view.
        assertEquals("Out of Stock", text(row(list, 3), R.id.offer));
        assertEquals("1000 Cashback", text(row(list, 5), R.id.offer));
    }

    @Test
    public void outOfStockProductIsNotAddedToCart() {
        // A user of its own, so the final cart count cannot be changed by other tests' rows.
        String user = newUser("customer");
        ProductDetails page = details(4, 1);
        assertEquals("Out of Stock", text(page.getWindow().getDecorView(), R.id.offer));
        assertEquals("Out of stock", text(page.getWindow().getDecorView(), R.id.btnAddToCart));
        // The click shows a dialog instead of opening the cart, and the null from next shows that
        // no activity was started.
        click(page, R.id.btnAddToCart);
        assertEquals("This product is out of stock", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertNull(next(page));

        // Product 1 is shared seed data, so it is out of stock only inside this try, and finally
        // restores it even when an assertion fails.
        TestData.exec("UPDATE products SET out_of_stock = 1 WHERE product_id = 1"); // with an offer for both roles
        try {
            ProductDetails offered = details(1, 2);
            // The out-of-stock label replaces the offer text that product 1 otherwise shows.
            assertEquals("Out of Stock", text(offered.getWindow().getDecorView(), R.id.offer));
            click(offered, R.id.btnAddToCart);
            assertNull(next(offered));
        } finally {
            TestData.exec("UPDATE products SET out_of_stock = 0 WHERE product_id = 1");
        }
        // Neither click may have written a cart row for this user.
        assertEquals(0L, ((Number) TestData.value("SELECT COUNT(*) FROM cart WHERE user_id = ?",
                Integer.valueOf(user))).longValue());
    }

    @Test
    public void aCardWhosePricesCantBeReadKeepsNothingOfTheProductBefore() {
        session("3", "customer");
        Product offered = product("15000");
        offered.setAmount("5");
        offered.setOfferFor("Both");
        offered.setType("%");
        // Two products bound in turn to one holder: the first has a 5% offer for both roles and
        // the second has an empty market price.
        LatestProductAdapter adapter = new LatestProductAdapter(app, new ArrayList<>(Arrays.asList(offered,
                product(""))));
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));
        LatestProductAdapter.MyViewHolder card = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(card, 0);
        assertEquals("5% Cashback", card.offer.getText().toString());
        adapter.onBindViewHolder(card, 1); // the card recycled for a product without a market price
        // Binding the second product must clear what the first left on the recycled holder: the
        // sale price text empties and the offer view is hidden rather than still reading 5%
        // Cashback.
        assertEquals("", card.sale_price.getText().toString());
        assertEquals(View.GONE, card.offer.getVisibility());
    }

    /**
     * Builds a nova x1 with a fixed sale price of 12999 and a margin of 1000; only the market
     * price varies, and an empty one is the case that cannot be read.
     */
    private static Product product(String marketPrice) {
        Product p = new Product();
        p.setProductName("nova x1");
        p.setMarketPrice(marketPrice);
        p.setSalePrice("12999");
        p.setRetailerMargin("1000");
        p.setPhoto(Config.FileLocation + "product.png");
        return p;
    }

    @Test
    public void retailerCartTotalsRetailerPricesAndPercentCouponTakesItsShare() {
        String user = newUser("retailer");
        addToCart(user, "retailer", 1, 2);
        addToCart(user, "retailer", 5, 1);
        // Product 1 at the retailer price gives 11999 × 2 = 23998, so product 5 adds 24617 - 23998
        // = 619 to the total.
        Cart cart = cart(2);
        assertEquals("Rs. 11999.00", text(row(cart.findViewById(R.id.ListView1), 0), R.id.sale_price));
        assertEquals("Total : 24617.0", text(cart.getWindow().getDecorView(), R.id.lbl_total));

        // The code is typed in lower case, and the test expects it to be accepted as coupon 1.
        type(cart, R.id.coupon, "save10");
        click(cart, R.id.btnApply);
        // Waits until the session holds a coupon id, so the amount is not read before it is
        // stored.
        waitFor(() -> !MySession.getCouponId(cart).isEmpty());
        assertEquals("1", MySession.getCouponId(cart));
        // A percent coupon on the retailer total: 10% of 24617 = 2461.7.
        assertEquals(2461.7, Double.parseDouble(MySession.getCouponAmount(cart)), 0.001);
        assertEquals("Coupon Applied", latestToast());
        assertFalse(cart.findViewById(R.id.coupon).isEnabled());
    }

    @Test
    public void flatCouponTakesItsAmountAndBadCodesOrSmallBillsShowTheError() {
        String user = newUser("customer");
        // Product 1 at the customer price of 12999, well above any minimum.
        addToCart(user, "customer", 1, 1);
        Cart cart = cart(1);
        type(cart, R.id.coupon, "FLAT500");
        click(cart, R.id.btnApply);
        waitFor(() -> !MySession.getCouponId(cart).isEmpty());
        assertEquals("2", MySession.getCouponId(cart));
        // A flat coupon takes its fixed 500 whatever the bill.
        assertEquals(500.0, Double.parseDouble(MySession.getCouponAmount(cart)), 0.001);

        String small = newUser("customer");
        addToCart(small, "customer", 5, 1); // 699, below SAVE10's minimum of 1000
        Cart smallCart = cart(1);
        // The second user starts with no coupon in the session, so the one applied above did not
        // carry over.
        assertEquals("", MySession.getCouponId(smallCart));
        EditText coupon = smallCart.findViewById(R.id.coupon);
        for (String code : new String[] {"SAVE10", "NOPE"}) {
            // The error is cleared before each try, so the wait sees this code's error and not the
            // one left by the previous code.
            coupon.setError(null);
            coupon.setText(code);
            click(smallCart, R.id.btnApply);
            waitFor(() -> coupon.getError() != null);
            // A code below its minimum bill and an unknown code give the same message, the field
            // stays editable and no amount is stored.
            assertEquals("Invalid Coupon Code", coupon.getError().toString());
            assertTrue(coupon.isEnabled());
            assertEquals("", MySession.getCouponAmount(smallCart));
        }
    }
}
