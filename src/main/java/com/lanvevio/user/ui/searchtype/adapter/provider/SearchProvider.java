/*
 * Carries one search entry: hint text, an id, a type field paired with the TYPE_RENT, TYPE_MS and
 * TYPE_HOTEL constants, and an untyped payload the caller must cast.
 */
package com.lanvevio.user.ui.searchtype.adapter.provider;

public class SearchProvider {
    public static int TYPE_RENT = 1;
    public static int TYPE_MS = 2;
    public static int TYPE_HOTEL = 3;

    public String openActId; // open 类型的id

    public String hitTxt;
    public int type;
    public Object data;

    public SearchProvider(String hitTxt, String openActId, int type, Object data) {
        this.hitTxt = hitTxt;
        this.openActId = openActId;
        this.type = type;
        this.data = data;
    }
}
