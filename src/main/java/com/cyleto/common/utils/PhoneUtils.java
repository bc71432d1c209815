package com.cyleto.common.utils;

import java.util.regex.Pattern;

/**
 * Mainland mobile number check.
 */
public class PhoneUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtils() {
    }

    /**
     * True for an 11-digit mobile number starting 13 to 19.
     */
    public static boolean isTelPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
