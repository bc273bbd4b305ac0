/*
 * Checks form input: non-blank text, an email address against Android's pattern, and a ten-digit
 * mobile number. Each method throws on null input.
 */
package com.aldetor.spitech;

import android.util.Patterns;

public class SpitechValidation {

    public static boolean isNotEmpty(String text) {
        return text.trim().length() > 0;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Exactly 10 digits.
    public static boolean isValidMobile(String mobile) {
        return mobile.matches("\\d{10}");
    }
}
