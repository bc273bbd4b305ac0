// Stand-in for the app's backend server, which can't be had.
package com.aldetor.stub;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Partner endpoints: offers, coupons, prizes, commission, app world, leads, product requests, customers, employee lists. */
final class Partners {
    private Partners() {}

    private static final String OFFER = "SELECT offer_id, offer_title, amount, offer_type, from_date, to_date,"
            + " description, status FROM offers";
    private static final String COUPON = "SELECT coupon_id, title, coupon_code, amount, min_purchase_amount,"
            + " next_purchase_amount, from_date, to_date, description, status FROM coupons";
    private static final String CUSTOMER = "SELECT user_id AS customer_id, parent_id AS retailer_id, first_name,"
            + " last_name, mobile, email, city, zip, address, state, photo FROM users WHERE role = 'customer'";
    private static final String RETAILER = "SELECT user_id AS retailer_id, company AS company_name, first_name,"
            + " last_name, mobile, city, photo FROM users WHERE role = 'retailer'";
    private static final String LEAD = "SELECT lead_id, lead_date AS \"date\", lead_time AS \"time\", status FROM leads";
    private static final String EMP_RETAILERS = "(SELECT user_id FROM users WHERE role = 'retailer' AND parent_id = ?)";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        // offers and coupons (Offer Zone)
        StubServer.route("common", "get_offers", r ->
                Json.ok(Db.rows(OFFER + " WHERE role = ? ORDER BY to_date, offer_id", r.p("role"))));
        StubServer.route("common", "get_offer_details", r ->
                one(Db.row(OFFER + " WHERE offer_id = ?", r.i("offer_id"))));
        StubServer.route("common", "get_coupons", r -> Json.ok(Db.rows(COUPON
                + " WHERE status = 1 AND (coupon_for = 'Both' OR coupon_for = ?) ORDER BY to_date, coupon_id", r.p("role"))));
        StubServer.route("common", "get_coupon_details", r ->
                one(Db.row(COUPON + " WHERE coupon_id = ?", r.i("coupon_id"))));

        // prizes and the prizes issued to a user (Recognition)
        StubServer.route("common", "get_prize", r -> Json.ok(Db.rows(
                "SELECT prize_id, title, from_date, to_date, description FROM prizes ORDER BY from_date DESC, prize_id")));
        StubServer.route("common", "get_prize_details", r -> one(Db.row(
                "SELECT prize_id, title, from_date, to_date, description FROM prizes WHERE prize_id = ?",
                r.i("prize_id"))));
        StubServer.route("common", "get_issued_prize_list", r -> Json.ok(Db.rows(
                "SELECT i.issue_id, i.issue_date AS \"date\", i.issue_time AS \"time\", p.title AS prize_details"
                        + " FROM issued_prizes i JOIN prizes p ON p.prize_id = i.prize_id"
                        + " WHERE i.user_id = ? AND i.role = ? ORDER BY i.issue_date DESC, i.issue_id DESC",
                r.i("user_id"), r.p("role"))));
        StubServer.route("common", "get_issued_prize_details", r -> one(Db.row(
                "SELECT i.issue_date AS \"date\", i.issue_time AS \"time\", p.title AS prize_details, p.description,"
                        + " p.thumbnail FROM issued_prizes i JOIN prizes p ON p.prize_id = i.prize_id"
                        + " WHERE i.issue_id = ?", r.i("issue_id"))));

        StubServer.route("common", "get_commission", r -> Json.ok(Db.rows(
                "SELECT order_id, entry_time AS \"time\", entry_date AS \"date\", amount, description, is_taken,"
                        + " withdrawal_details FROM commission WHERE retailer_id = ? ORDER BY entry_date DESC, entry_id DESC",
                r.i("retailer_id"))));
        // thumbnail: the full URL of the file under files/, as the app shows it without FileLocation
        StubServer.route("common", "get_appworld", r -> Json.ok(Db.rows(
                "SELECT app_id, app_name, app_url, CONCAT(?, thumbnail) AS thumbnail FROM appworld ORDER BY app_id",
                r.base + "files/")));
        // retailers ranked by the total of their orders (status 4 = cancelled)
        StubServer.route("common", "top_retailer", r -> list(Db.rows(RETAILER + " AND status = 1 ORDER BY (SELECT"
                + " COALESCE(SUM(o.total), 0) FROM orders o WHERE o.user_id = users.user_id AND o.status <> 4) DESC,"
                + " user_id LIMIT 10")));

        // leads
        StubServer.route("common", "get_leads", r -> {
            List<Object> args = new ArrayList<>();
            args.add(r.i("user_id"));
            String range = range(r, "lead_date", args);
            return Json.ok(Db.rows(LEAD + " WHERE retailer_id = ?" + range + " ORDER BY lead_date DESC, lead_id DESC",
                    args.toArray()));
        });
        StubServer.route("common", "add_lead", Partners::addLead);
        StubServer.route("common", "get_lead_details", r -> one(Db.row(
                "SELECT company, contact, city, description, qty, status FROM leads WHERE lead_id = ?", r.i("lead_id"))));

        // product requests
        StubServer.route("common", "get_product_request", r -> Json.ok(Db.rows(
                "SELECT req_id, product_name, description, status, req_date AS \"date\" FROM product_requests"
                        + " WHERE user_id = ? AND role = ? ORDER BY req_date DESC, req_id DESC",
                r.i("user_id"), r.p("role"))));
        StubServer.route("common", "product_request", Partners::productRequest);
        StubServer.route("common", "get_request_details", r -> one(Db.row(
                "SELECT product_name, description FROM product_requests WHERE req_id = ?", r.i("req_id"))));

        // a retailer's customers
        StubServer.route("retailer", "get_customers", r ->
                Json.ok(Db.rows(CUSTOMER + " AND parent_id = ? ORDER BY first_name, user_id", r.i("retailer_id"))));
        StubServer.route("retailer", "manage_customer", Partners::manageCustomer);
        StubServer.route("retailer", "get_customer_details", r -> one(Db.row(
                "SELECT first_name, last_name, mobile, email, city, address, zip, state, reg_date, reg_time, photo,"
                        + " status FROM users WHERE role = 'customer' AND user_id = ?", r.i("customer_id"))));

        // an employee's retailers, their customers and their leads
        StubServer.route("emp", "get_sm_retailers", r -> {
            List<Object> args = new ArrayList<>();
            args.add(r.i("emp_id"));
            String range = range(r, "reg_date", args);
            return Json.ok(Db.rows(RETAILER + " AND parent_id = ?" + range + " ORDER BY reg_date DESC, user_id",
                    args.toArray()));
        });
        StubServer.route("emp", "get_sm_customers", r -> {
            List<Object> args = new ArrayList<>();
            args.add(r.i("emp_id"));
            String range = range(r, "reg_date", args);
            return Json.ok(Db.rows(CUSTOMER + " AND parent_id IN " + EMP_RETAILERS + range
                    + " ORDER BY reg_date DESC, user_id", args.toArray()));
        });
        StubServer.route("emp", "get_sm_leads", r -> {
            List<Object> args = new ArrayList<>();
            args.add(r.i("emp_id"));
            String range = range(r, "lead_date", args);
            return Json.ok(Db.rows(LEAD + " WHERE retailer_id IN " + EMP_RETAILERS + range
                    + " ORDER BY lead_date DESC, lead_id DESC", args.toArray()));
        });
    }

    /** Inserts a lead when lead_id is 0, else updates it. */
    static String addLead(Req r) {
        if (r.i("lead_id") == 0) {
            Db.insert("INSERT INTO leads(retailer_id, company, contact, city, qty, description, status, lead_date,"
                            + " lead_time) VALUES (?, ?, ?, ?, ?, ?, ?, CURRENT_DATE, ?)", r.i("retailer_id"),
                    r.p("company"), r.p("contact"), r.p("city"), r.p("qty"), r.p("description"), r.i("status"), now());
            return Json.ok("Lead locked successfully.");
        }
        int n = Db.exec("UPDATE leads SET company = ?, contact = ?, city = ?, qty = ?, description = ?, status = ?"
                        + " WHERE lead_id = ?", r.p("company"), r.p("contact"), r.p("city"), r.p("qty"),
                r.p("description"), r.i("status"), r.i("lead_id"));
        return n > 0 ? Json.ok("Lead updated successfully.") : Json.status("0", "No record found");
    }

    /** Inserts a product request when req_id is 0, else updates it. */
    static String productRequest(Req r) {
        if (r.i("req_id") == 0) {
            Db.insert("INSERT INTO product_requests(user_id, role, product_name, description, status, req_date)"
                            + " VALUES (?, ?, ?, ?, ?, CURRENT_DATE)", r.i("user_id"), r.p("role"), r.p("product_name"),
                    r.p("description"), r.i("status"));
            return Json.ok("Request sent successfully.");
        }
        int n = Db.exec("UPDATE product_requests SET product_name = ?, description = ? WHERE req_id = ?",
                r.p("product_name"), r.p("description"), r.i("req_id"));
        return n > 0 ? Json.ok("Request updated successfully.") : Json.status("0", "No record found");
    }

    /** Adds a customer under the sending retailer when customer_id is 0, else updates that customer. */
    static String manageCustomer(Req r) {
        int id = r.i("customer_id");
        Object taken = Db.value("SELECT user_id FROM users WHERE role = 'customer' AND mobile = ? AND user_id <> ?",
                r.p("mobile"), id);
        if (taken != null) return Json.status("0", "Mobile number already registered.");
        if (id == 0) {
            // a new customer gets a code and a password; the password goes to the log, which stands in for the SMS
            String password = String.valueOf(100000 + RANDOM.nextInt(900000));
            long newId = Db.insert("INSERT INTO users(role, parent_id, first_name, last_name, mobile, email, city, zip,"
                            + " address, state, password, photo, status, reg_date, reg_time)"
                            + " VALUES ('customer', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'photo.png', 1, CURRENT_DATE, ?)",
                    r.i("retailer_id"), r.p("first_name"), r.p("last_name"), r.p("mobile"), r.p("email"), r.p("city"),
                    r.p("zip"), r.p("address"), r.p("state"), password, now());
            Db.exec("UPDATE users SET code = ? WHERE user_id = ?", String.format("CU%03d", newId), newId);
            StubServer.LOG.info("Password for " + r.p("mobile") + ": " + password);
            return Json.ok("Customer added successfully.");
        }
        int n = Db.exec("UPDATE users SET first_name = ?, last_name = ?, mobile = ?, email = ?, city = ?, zip = ?,"
                        + " address = ?, state = ? WHERE role = 'customer' AND user_id = ?", r.p("first_name"),
                r.p("last_name"), r.p("mobile"), r.p("email"), r.p("city"), r.p("zip"), r.p("address"), r.p("state"), id);
        return n > 0 ? Json.ok("Customer updated successfully.") : Json.status("0", "No record found");
    }

    /** " AND col >= ? AND col <= ?" for the sent from_date/to_date (yyyy-M-d); "all" or empty leaves that end open. */
    static String range(Req r, String col, List<Object> args) {
        StringBuilder sql = new StringBuilder();
        String from = r.p("from_date").trim();
        String to = r.p("to_date").trim();
        if (!from.isEmpty() && !from.equalsIgnoreCase("all")) {
            sql.append(" AND ").append(col).append(" >= ?");
            args.add(java.sql.Date.valueOf(LocalDate.parse(from, DAY)));
        }
        if (!to.isEmpty() && !to.equalsIgnoreCase("all")) {
            sql.append(" AND ").append(col).append(" <= ?");
            args.add(java.sql.Date.valueOf(LocalDate.parse(to, DAY)));
        }
        return sql.toString();
    }

    static String one(Map<String, Object> row) {
        return row == null ? Json.status("0", "No record found") : Json.ok(row);
    }

    /** A list whose caller shows the message when the status is not "1". */
    static String list(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? Json.status("0", "No record found") : Json.ok(rows);
    }

    static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }
}
