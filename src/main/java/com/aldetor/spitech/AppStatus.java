/*
 * Maps the server's order status codes to the labels the app shows.
 */
package com.aldetor.spitech;

public class AppStatus {

    // Order status code from the server to its display text; an unknown code is shown as it is.
    public static String orderStatus(String code) {
        // code must not be null, because equals is called on it. For example, "2" gives
        // "Dispatched" and "7" gives "7".
        if (code.equals("0")) {
            return "Pending";
        } else if (code.equals("1")) {
            return "Confirmed";
        } else if (code.equals("2")) {
            return "Dispatched";
        } else if (code.equals("3")) {
            return "Delivered";
        } else if (code.equals("4")) {
            return "Cancelled";
        }
        return code;
    }
}
