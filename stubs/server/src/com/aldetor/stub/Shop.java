// Stand-in for the app's backend server, which can't be had.
package com.aldetor.stub;

import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

/** Account endpoints (login, register, passwords, app version, profile, photo); registers the shop groups. */
final class Shop {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Shop() {}

    static void register() {
        StubServer.route("common", "login", Shop::login);
        StubServer.route("common", "register", Shop::registerUser);
        StubServer.route("common", "forgot_password", Shop::forgotPassword);
        StubServer.route("common", "verify_otp", Shop::verifyOtp);
        StubServer.route("common", "reset_password", Shop::resetPassword);
        StubServer.route("common", "change_password", Shop::changePassword);
        StubServer.route("common", "check_app_version", Shop::checkAppVersion);
        StubServer.route("common", "get_profile", Shop::getProfile);
        StubServer.route("common", "update_profile", Shop::updateProfile);
        StubServer.route("common", "upload_photo", Shop::uploadPhoto);
        ShopCatalog.register();
        ShopOrders.register();
    }

    /** The role param, trimmed and lower case. */
    static String role(Req r) {
        return r.p("role").trim().toLowerCase(Locale.ROOT);
    }

    static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }

    static String login(Req r) {
        String role = role(r);
        Map<String, Object> u = Db.row("SELECT * FROM users WHERE role = ? AND (mobile = ? OR LOWER(email) = LOWER(?))"
                + " AND password = ? AND status = 1", role, r.p("uname").trim(), r.p("uname").trim(), r.p("pass"));
        if (u == null) return Json.status("0", "Invalid username or password");
        Object id = u.get("user_id");
        u.remove("password");
        if (role.equals("retailer")) {
            u.put("retailer_id", id);
            u.put("retailer_code", u.get("code"));
        } else if (role.equals("customer")) {
            u.put("customer_id", id);
            u.put("retailer_code", Db.value("SELECT code FROM users WHERE user_id = ?", u.get("parent_id")));
        } else {
            u.put("emp_id", id);
        }
        return Json.ok(u);
    }

    static String registerUser(Req r) {
        String role = role(r);
        String mobile = r.p("mobile").trim(), email = r.p("email").trim();
        if (Db.value("SELECT user_id FROM users WHERE role = ? AND mobile = ?", role, mobile) != null)
            return Json.status("0", "Mobile number " + mobile + " is already registered");
        if (!email.isEmpty() && Db.value("SELECT user_id FROM users WHERE role = ? AND LOWER(email) = LOWER(?)", role, email) != null)
            return Json.status("0", "Email " + email + " is already registered");
        long id = Db.insert("INSERT INTO users (role, first_name, last_name, company, email, mobile, password, address, city,"
                        + " zip, state, reg_date, reg_time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                role, r.p("first_name"), r.p("last_name"), r.p("company"), email, mobile, r.p("password"),
                r.p("address"), r.p("city"), r.p("zip"), r.p("state"), LocalDate.now(), now());
        String prefix = role.equals("retailer") ? "RT" : role.equals("customer") ? "CU" : "EMP";
        Db.exec("UPDATE users SET code = ? WHERE user_id = ?", String.format("%s%03d", prefix, id), id);
        return Json.ok("Registration successful. Please login.");
    }

    static String forgotPassword(Req r) {
        String role = role(r), mobile = r.p("mobile").trim();
        if (Db.value("SELECT user_id FROM users WHERE role = ? AND mobile = ?", role, mobile) == null)
            return Json.status("0", "Mobile number is not registered");
        String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
        Db.exec("DELETE FROM otps WHERE mobile = ? AND role = ?", mobile, role);
        Db.insert("INSERT INTO otps (mobile, role, otp) VALUES (?, ?, ?)", mobile, role, otp);
        StubServer.LOG.info("OTP for " + mobile + ": " + otp); // the log stands in for the SMS gateway
        return Json.ok("OTP has been sent to your mobile number " + mobile);
    }

    static String verifyOtp(Req r) {
        int n = Db.exec("UPDATE otps SET verified = 1 WHERE mobile = ? AND role = ? AND otp = ?",
                r.p("mobile").trim(), role(r), r.p("otp").trim());
        return n > 0 ? Json.ok("OTP verified") : Json.status("0", "Invalid OTP");
    }

    static String resetPassword(Req r) {
        String role = role(r), mobile = r.p("mobile").trim();
        if (Db.value("SELECT otp_id FROM otps WHERE mobile = ? AND role = ? AND verified = 1", mobile, role) == null)
            return Json.status("0", "Please verify the OTP first");
        Db.exec("UPDATE users SET password = ? WHERE role = ? AND mobile = ?", r.p("new_pass"), role, mobile);
        Db.exec("DELETE FROM otps WHERE mobile = ? AND role = ?", mobile, role);
        return Json.ok("Password changed successfully");
    }

    static String changePassword(Req r) {
        int n = Db.exec("UPDATE users SET password = ? WHERE user_id = ? AND role = ? AND password = ?",
                r.p("new_pass"), r.i("user_id"), role(r), r.p("old_pass"));
        return n > 0 ? Json.ok("Password changed successfully") : Json.status("0", "Old password is incorrect");
    }

    static String checkAppVersion(Req r) {
        Object min = Db.value("SELECT value FROM settings WHERE name = 'min_app_version'");
        if (min != null && compareVersions(r.p("version").trim(), (String) min) < 0)
            return Json.status("-1", "A new version of the app is available. Please update to continue.");
        return Json.ok("App is up to date");
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String getProfile(Req r) {
        Map<String, Object> u = Db.row("SELECT user_id, code, first_name, last_name, company, email, mobile, photo, address,"
                + " city, zip, state FROM users WHERE user_id = ? AND role = ?", r.i("user_id"), role(r));
        return u == null ? Json.status("0", "No record found") : Json.ok(u);
    }

    static String updateProfile(Req r) {
        int n = Db.exec("UPDATE users SET first_name = ?, last_name = ?, city = ?, zip = ?, address = ?, state = ?"
                        + " WHERE user_id = ? AND role = ?", r.p("first_name"), r.p("last_name"), r.p("city"), r.p("zip"),
                r.p("address"), r.p("state"), r.i("user_id"), role(r));
        return n > 0 ? Json.ok("Profile updated successfully") : Json.status("0", "No record found");
    }

    static String uploadPhoto(Req r) throws Exception {
        byte[] data = r.file("photo");
        if (data == null || data.length == 0) return Json.status("0", "Please choose a photo");
        if (Db.value("SELECT user_id FROM users WHERE user_id = ? AND role = ?", r.i("user_id"), role(r)) == null)
            return Json.status("0", "No record found");
        String original = r.fileName("photo") == null ? "" : r.fileName("photo");
        int dot = original.lastIndexOf('.');
        String ext = dot >= 0 ? original.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : ".jpg";
        String name = "photo_" + r.i("user_id") + "_" + System.currentTimeMillis() + ext;
        Files.write(StubServer.uploads().resolve(name), data);
        String path = "uploads/" + name;
        Db.exec("UPDATE users SET photo = ? WHERE user_id = ?", path, r.i("user_id"));
        return Json.ok(path);
    }
}
