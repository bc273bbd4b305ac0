/*
 * Stores the logged-in user's fields as strings in a private SharedPreferences file, one key per
 * field, through a static getter and setter for each. Every accessor looks the file up by name
 * from the given Context, so any Context of the app sees the same values. Writes use apply, which
 * updates the in-memory values at once and writes to disk in the background. clearMySession
 * removes every key at once.
 */
package com.aldetor.spitech;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user, kept in one SharedPreferences file. A value never set, or set to null,
 * reads back as "".
 */
public class MySession {

    /**
     * Stored sessions live under this file name; renaming it would make every user appear logged
     * out.
     */
    private static final String PREFS = "aldetor_session";

    /**
     * Within a process, getSharedPreferences returns the same cached instance for a given name, so
     * opening it on each call does not reread the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // Callers test for "" rather than null; for example, AppTest treats a non-empty LoggedInId
        // as a finished login.
        return prefs(context).getString(key, "");
    }

    /**
     * Every setter goes through here, so each write is a separate apply.
     */
    private static void set(Context context, String key, String value) {
        // putString with null removes the key.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearMySession(Context context) {
        // After clear, every getter returns "" until it is set again.
        prefs(context).edit().clear().apply();
    }

    /**
     * "" means no one is logged in.
     */
    public static String getLoggedInId(Context context) {
        return get(context, "LoggedInId");
    }

    public static void setLoggedInId(Context context, String value) {
        set(context, "LoggedInId", value);
    }

    public static String getLoggedInName(Context context) {
        return get(context, "LoggedInName");
    }

    public static void setLoggedInName(Context context, String value) {
        set(context, "LoggedInName", value);
    }

    public static String getLoggedInEmail(Context context) {
        return get(context, "LoggedInEmail");
    }

    public static void setLoggedInEmail(Context context, String value) {
        set(context, "LoggedInEmail", value);
    }

    public static String getPhoto(Context context) {
        return get(context, "Photo");
    }

    public static void setPhoto(Context context, String value) {
        set(context, "Photo", value);
    }

    public static String getRole(Context context) {
        return get(context, "Role");
    }

    public static void setRole(Context context, String value) {
        set(context, "Role", value);
    }

    public static String getCode(Context context) {
        return get(context, "Code");
    }

    public static void setCode(Context context, String value) {
        set(context, "Code", value);
    }

    public static String getAddress(Context context) {
        return get(context, "Address");
    }

    public static void setAddress(Context context, String value) {
        set(context, "Address", value);
    }

    public static String getRetailerCode(Context context) {
        return get(context, "RetailerCode");
    }

    public static void setRetailerCode(Context context, String value) {
        set(context, "RetailerCode", value);
    }

    /**
     * The amount is kept as text, so callers parse it before doing any arithmetic.
     */
    public static String getCouponAmount(Context context) {
        return get(context, "CouponAmount");
    }

    public static void setCouponAmount(Context context, String value) {
        set(context, "CouponAmount", value);
    }

    public static String getCouponId(Context context) {
        return get(context, "CouponId");
    }

    public static void setCouponId(Context context, String value) {
        set(context, "CouponId", value);
    }
}
