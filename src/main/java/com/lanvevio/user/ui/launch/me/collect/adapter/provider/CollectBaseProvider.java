/*
 * Wraps a favourite item's payload; Rent and HotelOrStayHome are the type codes 0 and 1.
 */
package com.lanvevio.user.ui.launch.me.collect.adapter.provider;

public class CollectBaseProvider {
    public static int HotelOrStayHome = 1;
    public static int Rent = 0;
    public Object data;

    public CollectBaseProvider(Object data) {
        this.data = data;
    }
}
