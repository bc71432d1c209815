/*
 * Wraps a data object for a rent-screen section; the constants name the banner and map kinds.
 */
package com.lanvevio.user.ui.rent.adapter.provider;

public class RentProvider {
    public static int TOP_BANNER = 0;
    public static int TOP_MAP = 1;


    public Object data;

    public RentProvider(Object data) {
        this.data = data;
    }
}
