/*
 * Walks the main shopping screens end to end against the seeded data: the home page's types,
 * categories and banner, then the search, brand and all-products listings. It goes on to the
 * details page and adding to the cart, editing and deleting cart rows, and the floating cart
 * button's count. Its static helpers are shared with ShopRulesTest. addToCart writes cart rows
 * straight into the database, and count reads a list's size whatever its widget. card and tap
 * reach RecyclerView rows once they are laid out, badge reads the cart count off the button and
 * latestToast gives the last toast's text.
 */
package com.aldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.custom.TextDrawable;
import com.aldetor.stub.TestData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, search and listings, product details, cart. */
public class ShopTest extends AppTest {

    /**
     * Writes a cart row directly, with a fixed device id 'd' and unit 1, so a test can set up a
     * cart without the details page; userId must parse as an int, or Integer.valueOf throws
     * NumberFormatException.
     */
    static void addToCart(String userId, String role, int productId, int qty) {
        TestData.insert("INSERT INTO cart (user_id, role, device_id, product_id, qty, unit_id) VALUES (?, ?, 'd', ?, ?, 1)",
                Integer.valueOf(userId), role, productId, qty);
    }

    /**
     * Size of the list behind id: a RecyclerView gives its item count, and any other view is cast
     * to AdapterView, such as ListView or GridView. Another view type throws ClassCastException,
     * and a missing view throws NullPointerException on getAdapter.
     */
    static int count(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof RecyclerView ? ((RecyclerView) v).getAdapter().getItemCount()
                : ((android.widget.AdapterView<?>) v).getAdapter().getCount();
    }

    /** Row pos of a RecyclerView once laid out. */
    static View card(RecyclerView rv, int pos) {
        // Only rows that are laid out have a view, so this waits until the layout manager holds
        // one for pos.
        waitFor(() -> rv.getLayoutManager().findViewByPosition(pos) != null);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /** Taps row pos of a laid-out RecyclerView, as a finger would. */
    static void tap(RecyclerView rv, int pos) {
        View v = card(rv, pos);
        // The centre of the row in the RecyclerView's own coordinates, since getLeft and getTop
        // are relative to the parent that receives the events.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event, then an up event 50 ms later at the same point, both with down time t, so
        // the RecyclerView's own touch handling sees a short tap rather than a click on the row
        // view.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The count that the FAB's TextDrawable shows, null before it has one. */
    static String badge(FloatingActionButton fab) {
        try {
            // The count is kept in a private field of TextDrawable, which is read here by
            // reflection.
            Field text = TextDrawable.class.getDeclaredField("text");
            text.setAccessible(true);
            // Any other drawable, such as the one shown before a count has arrived, gives null.
            return fab.getDrawable() instanceof TextDrawable ? (String) text.get(fab.getDrawable()) : null;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test rather than returning null, which a wait
            // would take as "not yet".
            throw new AssertionError(e);
        }
    }

    static String latestToast() {
        // String.valueOf keeps the result non-null, so callers can call contains or equals on it
        // even when no toast was shown.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeShowsTypesWithCategoriesRowsAndBannerAndACategoryOpensItsListing() {
        session("3", "customer");
        MainActivity main = start(MainActivity.class);
        LinearLayout types = main.findViewById(R.id.types);
        // The grid is checked for null first because count would throw on a missing view; the
        // first type has 2 types, 3 categories, 3 top-selling rows and 2 most-selling rows.
        waitFor(() -> types.getChildCount() == 2 && main.findViewById(R.id.categoriesGridView) != null
                && count(main, R.id.categoriesGridView) == 3 && count(main, R.id.topSelling) == 3
                && count(main, R.id.mostSelling) == 2);
        assertEquals("mobiles", ((TextView) types.getChildAt(0)).getText().toString());
        assertEquals("Mobiles", main.getTitle().toString());
        assertEquals("Top mobiles", text(main.getWindow().getDecorView(), R.id.txt_h3));
        ImageView banner = main.findViewById(R.id.banner);
        waitFor(() -> banner.getDrawable() != null);

        GridView grid = main.findViewById(R.id.categoriesGridView);
        // A fresh item view from the adapter is clicked, so the click reaches a listener on the
        // item view itself, not the grid's item-click listener.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent toListing = next(main);
        assertEquals(ProductListing.class.getName(), target(toListing));
        // type_id and category_id travel as strings, unlike brand_id and all_product below, which
        // are ints.
        assertEquals("1", toListing.getStringExtra("type_id"));
        assertEquals("2", toListing.getStringExtra("category_id"));
        ProductListing listing = start(ProductListing.class, toListing);
        waitFor(() -> count(listing, R.id.productListView) == 1);
        assertEquals("Feature Phones", listing.getTitle().toString());
        assertEquals("Orbit Classic", text(row(listing.findViewById(R.id.productListView), 0), R.id.product_name));

        // The second type reloads the same screen in place, with its 2 categories and 2
        // top-selling rows.
        types.getChildAt(1).performClick();
        waitFor(() -> count(main, R.id.categoriesGridView) == 2 && count(main, R.id.topSelling) == 2);
        assertEquals("Laptops", main.getTitle().toString());
    }

    @Test
    public void searchBrandRowAndAllProductsListTheirProductsAndTopRetailersOpens() {
        session("3", "customer");
        MainActivity main = start(MainActivity.class);
        // An upper-case query, for which the test expects the 4 products whose names are mixed
        // case.
        type(main, R.id.search, "NOVA");
        click(main, R.id.btn_search);
        Intent toSearch = next(main);
        assertEquals("NOVA", toSearch.getStringExtra("query"));
        SearchResult search = start(SearchResult.class, toSearch);
        waitFor(() -> count(search, R.id.productListView) == 4);
        assertEquals(View.GONE, search.findViewById(R.id.empty).getVisibility());

        // The brands list is a RecyclerView, so row 1 is reached with touch events.
        tap(main.findViewById(R.id.brands), 1);
        Intent toBrand = next(main);
        assertEquals(2, toBrand.getIntExtra("brand_id", 0));
        ProductListing brand = start(ProductListing.class, toBrand);
        waitFor(() -> count(brand, R.id.productListView) == 4);
        assertEquals("Orbit", brand.getTitle().toString());
        assertEquals("Orbit Lite", text(row(brand.findViewById(R.id.productListView), 0), R.id.product_name));

        click(main, R.id.lnk_all_products);
        Intent toAll = next(main);
        assertEquals(1, toAll.getIntExtra("all_product", 0));
        ProductListing all = start(ProductListing.class, toAll);
        // The expected size is read from the database, so only products with status 1 may be
        // listed.
        long products = ((Number) TestData.value("SELECT COUNT(*) FROM products WHERE status = 1")).longValue();
        waitFor(() -> count(all, R.id.productListView) == products);
        assertEquals("All Products", all.getTitle().toString());

        click(main, R.id.lnk_top_retailers);
        assertEquals(TopRetailers.class.getName(), target(next(main)));
    }

    @Test
    public void productDetailsShowCustomerPriceOfferListsAndAddToCart() {
        String user = newUser("customer");
        ProductListing listing = start(ProductListing.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListing.class).putExtra("all_product", 1));
        ListView list = listing.findViewById(R.id.productListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Position 0 with a null view, so the listener must work from the position alone.
        list.performItemClick(null, 0, 0);
        ProductDetails details = start(ProductDetails.class, next(listing));
        View page = details.getWindow().getDecorView();
        waitFor(() -> count(details, R.id.product_spec) == 3);
        assertEquals("Nova X1", text(page, R.id.txt_name));
        assertEquals("Rs. 12999.00", text(page, R.id.txt_sale_price));
        assertEquals("Rs. 15000.00", text(page, R.id.txt_market_price));
        // The saving is the market price less the sale price: 15000 - 12999 = 2001.
        assertEquals("Save Rs. 2001.00", text(page, R.id.txt_save));
        assertEquals("5% Cashback", text(page, R.id.offer));
        assertEquals(View.VISIBLE, details.findViewById(R.id.customer_box).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.retailer_box).getVisibility());
        assertEquals(2, count(details, R.id.similarProductListView));
        assertEquals(1, count(details, R.id.recomendProductListView));
        assertEquals(2, count(details, R.id.delivery_spec));
        assertEquals(2, count(details, R.id.otherImagesListView));

        click(details, R.id.btnAddToCart);
        // The cart is expected as a later start, so waitForNext is used rather than next, before
        // the toast and the cart row with quantity 1 are checked.
        assertEquals(Cart.class.getName(), target(waitForNext(details)));
        assertEquals("Product added to cart", latestToast());
        assertEquals(1, ((Number) TestData.value("SELECT qty FROM cart WHERE user_id = ? AND product_id = 1",
                Integer.valueOf(user))).intValue());
    }

    @Test
    public void cartShowsItemsAndTotalChangesAQuantityAndDeletesAnItem() {
        String user = newUser("customer");
        addToCart(user, "customer", 1, 1);
        addToCart(user, "customer", 5, 2);
        Cart cart = start(Cart.class);
        ListView list = cart.findViewById(R.id.ListView1);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Item Count : 2", text(cart.getWindow().getDecorView(), R.id.lbl_item_count));
        // 12999 for product 1 plus 2 × 699 for product 5 gives 14397.
        assertEquals("Total : 14397.0", text(cart.getWindow().getDecorView(), R.id.lbl_total));
        assertEquals("Rs. 699.00", text(row(list, 1), R.id.sale_price));

        View charger = row(list, 1);
        // The edit button is pressed before and after the quantity is set, and the padded " 3 "
        // must be read as 3: 12999 + 3 × 699 = 15096.
        charger.findViewById(R.id.btn_edit).performClick();
        ((TextView) charger.findViewById(R.id.priduct_qty)).setText(" 3 ");
        charger.findViewById(R.id.btn_edit).performClick();
        TextView total = cart.findViewById(R.id.lbl_total);
        waitFor(() -> total.getText().toString().equals("Total : 15096.0"));

        // Deleting row 0 asks first; the positive button confirms it, after which Nova Charger is
        // the only row left.
        row(list, 0).findViewById(R.id.item_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> latestToast().contains("removed from cart") && list.getAdapter().getCount() == 1);
        assertEquals("Nova Charger", text(row(list, 0), R.id.product_name));
    }

    @Test
    public void fabShowsTheCartCountAgainOnResumeAndAnEmptyCartOpensEmptyCart() {
        String user = newUser("retailer");
        // Two products, four of the second: the badge counts rows, so it shows 2, not 5.
        addToCart(user, "retailer", 1, 1);
        addToCart(user, "retailer", 2, 4);
        // The controller is kept so the activity can be paused, stopped and brought back to
        // resume.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        FloatingActionButton fab = main.findViewById(R.id.fab);
        waitFor(() -> "2".equals(badge(fab)));
        fab.performClick();
        assertEquals(Cart.class.getName(), target(next(main)));
        home.pause().stop();
        // Added while the home screen is stopped, so the badge reaches 3 only if resuming reloads
        // the count.
        addToCart(user, "retailer", 3, 1);
        home.restart().start().resume();
        waitFor(() -> "3".equals(badge(fab)));

        // A new customer with nothing in the cart: Cart must start EmptyCart and finish itself.
        newUser("customer");
        Cart cart = start(Cart.class);
        Intent toEmpty = waitForNext(cart);
        assertEquals(EmptyCart.class.getName(), target(toEmpty));
        EmptyCart empty = start(EmptyCart.class, toEmpty);
        assertTrue(cart.isFinishing());
        click(empty, R.id.lnk_home);
        assertEquals(MainActivity.class.getName(), target(next(empty)));
    }
}
