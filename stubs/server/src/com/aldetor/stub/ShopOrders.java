// Stand-in for the app's backend server, which can't be had.
package com.aldetor.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Cart, coupon, order and wallet endpoints. */
final class ShopOrders {
    private static final String CART = "SELECT c.id, c.product_id, p.name, p.market_price, p.sale_price, p.retailer_margin,"
            + " c.qty, p.photo, c.is_wallet_used FROM cart c JOIN products p ON p.product_id = c.product_id"
            + " WHERE c.user_id = ? AND c.role = ? ORDER BY c.id";
    private static final String ORDER_LIST = "SELECT o.order_id, o.order_date, o.order_time, o.status, o.payment_mode, o.total"
            + " FROM orders o JOIN users u ON u.user_id = o.user_id";
    private static final String ORDER = "SELECT o.order_id, o.user_id, o.role, o.order_date, o.order_time, o.status,"
            + " o.payment_mode, o.shipping_address, o.coupon_id, o.coupon_amount, o.coupon_type, o.tax_rate,"
            + " o.shipping_charge, o.total, o.wallet_amount, u.code AS customer_code, u.first_name, u.last_name, u.mobile"
            + " FROM orders o JOIN users u ON u.user_id = o.user_id WHERE o.order_id = ?";

    private ShopOrders() {}

    static void register() {
        StubServer.route("common", "cart_item_counter", r -> Json.ok(
                Db.value("SELECT COUNT(*) FROM cart WHERE user_id = ? AND role = ?", r.i("user_id"), Shop.role(r))));
        StubServer.route("common", "add_to_cart", ShopOrders::addToCart);
        StubServer.route("common", "get_cart_items", r -> cart(r.i("user_id"), Shop.role(r)));
        StubServer.route("common", "update_cart", ShopOrders::updateCart);
        StubServer.route("common", "delete_cart_item", r -> Db.exec("DELETE FROM cart WHERE id = ?", r.i("id")) > 0
                ? Json.ok("Item removed from cart") : Json.status("0", "No record found"));
        StubServer.route("common", "update_balance", ShopOrders::updateBalance);
        StubServer.route("common", "apply_coupon", ShopOrders::applyCoupon);
        StubServer.route("common", "order", ShopOrders::order);
        StubServer.route("common", "get_orders", r -> orderList("o.user_id = ? AND o.role = ?", r,
                r.i("user_id"), Shop.role(r)));
        StubServer.route("common", "get_order_details", ShopOrders::orderDetails);
        StubServer.route("common", "get_customer_orders", r -> orderList(
                "o.role = 'customer' AND u.role = 'customer' AND u.parent_id = ?", r, r.i("retailer_id")));
        StubServer.route("common", "get_customer_order_details", ShopOrders::orderDetails);
        StubServer.route("emp", "get_orders", r -> orderList("u.parent_id = ? OR u.parent_id IN"
                + " (SELECT user_id FROM users WHERE role = 'retailer' AND parent_id = ?)", r, r.i("emp_id"), r.i("emp_id")));
        StubServer.route("common", "get_wallet", ShopOrders::getWallet);
        StubServer.route("common", "add_money", ShopOrders::addMoney);
    }

    /** The wallet balance: the sum of the user's entries (credits +, debits -). */
    static BigDecimal balance(int userId, String role) {
        return (BigDecimal) Db.value("SELECT COALESCE(SUM(amount), 0) FROM wallet WHERE user_id = ? AND role = ?", userId, role);
    }

    /** A customer pays the sale price; every other role the sale price less the retailer margin. */
    static BigDecimal price(Map<String, Object> row, String role) {
        BigDecimal sale = (BigDecimal) row.get("sale_price");
        return role.equals("customer") ? sale : sale.subtract((BigDecimal) row.get("retailer_margin"));
    }

    /** The cart rows with the wallet balance (answer of get_cart_items, update_cart and update_balance). */
    static String cart(int userId, String role) {
        return Json.of(Json.map("status_code", "1", "message", Db.rows(CART, userId, role),
                "account_balance", balance(userId, role)));
    }

    static String addToCart(Req r) {
        int userId = r.i("user_id"), productId = r.i("product_id"), qty = Math.max(1, r.i("qty"));
        String role = Shop.role(r);
        Map<String, Object> p = Db.row("SELECT out_of_stock FROM products WHERE product_id = ? AND status = 1", productId);
        if (p == null) return Json.status("0", "Product not found");
        if (((Number) p.get("out_of_stock")).intValue() == 1) return Json.status("0", "Product is out of stock");
        Object id = Db.value("SELECT id FROM cart WHERE user_id = ? AND role = ? AND product_id = ?", userId, role, productId);
        if (id == null) {
            Db.insert("INSERT INTO cart (user_id, role, device_id, product_id, qty, unit_id) VALUES (?, ?, ?, ?, ?, ?)",
                    userId, role, r.p("device_id"), productId, qty, r.i("unit_id") == 0 ? 1 : r.i("unit_id"));
        } else {
            Db.exec("UPDATE cart SET qty = qty + ? WHERE id = ?", qty, id);
        }
        return Json.ok("Product added to cart");
    }

    /** Sets a row's quantity (below 1 removes the row); answers the cart. */
    static String updateCart(Req r) {
        int userId = r.i("user_id");
        String role = Shop.role(r);
        if (r.i("qty") < 1) Db.exec("DELETE FROM cart WHERE id = ? AND user_id = ? AND role = ?", r.i("id"), userId, role);
        else Db.exec("UPDATE cart SET qty = ? WHERE id = ? AND user_id = ? AND role = ?", r.i("qty"), r.i("id"), userId, role);
        return cart(userId, role);
    }

    /** Marks a row as paid from the wallet (is_wallet_used 1) or not (0); answers the cart. */
    static String updateBalance(Req r) {
        int userId = r.i("user_id");
        String role = Shop.role(r);
        Db.exec("UPDATE cart SET is_wallet_used = ? WHERE id = ? AND user_id = ? AND role = ?",
                r.i("is_wallet_used") == 1 ? 1 : 0, r.i("id"), userId, role);
        return cart(userId, role);
    }

    /** An active coupon whose minimum purchase the billing amount reaches: message its id, other_response1 its amount,
     *  other_response2 its type. */
    static String applyCoupon(Req r) {
        Map<String, Object> c = Db.row("SELECT coupon_id, amount, coupon_type, min_purchase_amount FROM coupons"
                + " WHERE UPPER(coupon_code) = UPPER(?) AND status = 1 AND (from_date IS NULL OR from_date <= CURRENT_DATE)"
                + " AND (to_date IS NULL OR to_date >= CURRENT_DATE)", r.p("coupon_code").trim());
        if (c == null) return Json.status("0", "Invalid Coupon Code");
        BigDecimal min = (BigDecimal) c.get("min_purchase_amount");
        if (BigDecimal.valueOf(r.d("billing_amount")).compareTo(min) < 0)
            return Json.status("0", "This coupon needs a minimum purchase of Rs. " + Json.of(min));
        return Json.of(Json.map("status_code", "1", "message", c.get("coupon_id"),
                "other_response1", c.get("amount"), "other_response2", c.get("coupon_type")));
    }

    /** Turns the cart into an order. payment_mode 2 (cashless) debits the wallet for the rows marked is_wallet_used
     *  and takes no coupon; otherwise the coupon (coupon_id) is applied. */
    static String order(Req r) {
        synchronized (Db.class) { // one order at a time: read the cart, write the order, empty the cart
            return placeOrder(r);
        }
    }

    private static String placeOrder(Req r) {
        int userId = r.i("user_id"), mode = r.i("payment_mode");
        String role = Shop.role(r);
        List<Map<String, Object>> rows = Db.rows(CART, userId, role);
        if (rows.isEmpty()) return Json.status("0", "Your cart is empty");
        BigDecimal items = BigDecimal.ZERO, fromWallet = BigDecimal.ZERO;
        for (Map<String, Object> row : rows) {
            BigDecimal amount = price(row, role).multiply(BigDecimal.valueOf(((Number) row.get("qty")).longValue()));
            row.put("amount", amount);
            items = items.add(amount);
            if (((Number) row.get("is_wallet_used")).intValue() == 1) fromWallet = fromWallet.add(amount);
        }
        if (mode != 2) fromWallet = BigDecimal.ZERO;
        if (fromWallet.compareTo(balance(userId, role)) > 0) return Json.status("0", "Insufficient wallet balance");
        Map<String, Object> coupon = mode == 2 ? null : Db.row("SELECT coupon_id, amount, coupon_type FROM coupons"
                + " WHERE coupon_id = ?", r.i("coupon_id"));
        BigDecimal discount = BigDecimal.ZERO;
        if (coupon != null) {
            discount = (BigDecimal) coupon.get("amount");
            if ("%".equals(coupon.get("coupon_type")))
                discount = items.multiply(discount).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        long orderId = Db.insert("INSERT INTO orders (user_id, role, order_date, order_time, status, payment_mode,"
                        + " shipping_address, coupon_id, coupon_amount, coupon_type, total, wallet_amount)"
                        + " VALUES (?, ?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?)",
                userId, role, LocalDate.now(), Shop.now(), mode == 0 ? 1 : mode, r.p("shipping_address"),
                coupon == null ? 0 : coupon.get("coupon_id"), coupon == null ? 0 : coupon.get("amount"),
                coupon == null ? "" : coupon.get("coupon_type"), items.subtract(discount), fromWallet);
        for (Map<String, Object> row : rows) {
            Db.insert("INSERT INTO order_items (order_id, product_id, product_name, price, qty, amount, photo, is_wallet_used)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", orderId, row.get("product_id"), row.get("name"),
                    price(row, role), row.get("qty"), row.get("amount"), row.get("photo"),
                    mode == 2 ? row.get("is_wallet_used") : 0);
        }
        if (fromWallet.signum() > 0) {
            Db.insert("INSERT INTO wallet (user_id, role, amount, type, remark, payment_mode, order_id, credit_date)"
                    + " VALUES (?, ?, ?, 'Debit', ?, 2, ?, ?)", userId, role, fromWallet.negate(),
                    "Paid for order #" + orderId, orderId, LocalDate.now());
        }
        Db.exec("DELETE FROM cart WHERE user_id = ? AND role = ?", userId, role);
        return Json.ok("Order #" + orderId + " placed successfully");
    }

    /** Orders matching the condition (on orders o and their users u), filtered by from_date/to_date, newest first. */
    static String orderList(String cond, Req r, Object... condArgs) {
        StringBuilder sql = new StringBuilder(ORDER_LIST).append(" WHERE (").append(cond).append(")");
        List<Object> args = new ArrayList<>(List.of(condArgs));
        dateFilter(r, "o.order_date", sql, args);
        return Json.ok(Db.rows(sql + " ORDER BY o.order_date DESC, o.order_id DESC", args.toArray()));
    }

    /** Adds "col >= from_date" and "col <= to_date" for the dates sent ("all" or empty: no bound). */
    static void dateFilter(Req r, String col, StringBuilder sql, List<Object> args) {
        LocalDate from = r.date("from_date"), to = r.date("to_date");
        if (from != null) {
            sql.append(" AND ").append(col).append(" >= ?");
            args.add(from);
        }
        if (to != null) {
            sql.append(" AND ").append(col).append(" <= ?");
            args.add(to);
        }
    }

    /** One order with its items (aOrderItems) and the ordering user's code, name and mobile. */
    static String orderDetails(Req r) {
        Map<String, Object> o = Db.row(ORDER, r.i("order_id"));
        if (o == null) return Json.status("0", "No record found");
        o.put("aOrderItems", Db.rows("SELECT id, product_id, product_name, price, qty, amount, photo, is_wallet_used"
                + " FROM order_items WHERE order_id = ? ORDER BY id", r.i("order_id")));
        return Json.ok(o);
    }

    static String getWallet(Req r) {
        int userId = r.i("user_id");
        String role = Shop.role(r);
        return Json.of(Json.map("status_code", "1", "message", Db.rows("SELECT entry_id AS wallet_id, amount, remark, credit_date,"
                        + " expiry_date, type, payment_mode, order_id FROM wallet WHERE user_id = ? AND role = ?"
                        + " ORDER BY credit_date DESC, entry_id DESC", userId, role),
                "account_balance", balance(userId, role)));
    }

    /** Credits the wallet (payment_mode 4 cash, 5 bank deposit); the entry expires a year after its date. */
    static String addMoney(Req r) {
        if (r.d("amount") <= 0) return Json.status("0", "Please enter a valid amount");
        LocalDate date = r.date("payment_date") == null ? LocalDate.now() : r.date("payment_date");
        Db.insert("INSERT INTO wallet (user_id, role, amount, type, remark, payment_mode, credit_date, expiry_date)"
                        + " VALUES (?, ?, ?, 'Credit', ?, ?, ?, ?)", r.i("user_id"), Shop.role(r),
                BigDecimal.valueOf(r.d("amount")), r.p("particulars"), r.i("payment_mode"), date, date.plusYears(1));
        return Json.ok("Money added to your wallet");
    }
}
