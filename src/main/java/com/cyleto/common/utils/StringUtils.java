package com.cyleto.common.utils;

import java.util.List;

/**
 * Small string helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * Same rule as PhoneUtils.isTelPhoneNumber.
     */
    public static boolean isPhoneNumber(String phone) {
        return PhoneUtils.isTelPhoneNumber(phone);
    }

    /**
     * Joins the items with commas, e.g. [3, 5] gives "3,5"; null gives "".
     */
    public static String formatArray(List<?> list) {
        if (list == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object item : list) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
