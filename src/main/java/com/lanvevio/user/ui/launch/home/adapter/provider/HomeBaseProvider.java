/*
 * Row model for a multi-type home list: type picks the item provider that draws the row, data
 * holds that row's content, and the two strings travel along with it.
 */
package com.lanvevio.user.ui.launch.home.adapter.provider;

public class HomeBaseProvider {
    public static int LOOKMORE_SPECIAL = 1;
    public static int SPECIAL = 2;
    public static int LOOKMORE_RECOMMEND = 3;
    public static int RECOMMEND = 4;
    public Object data;
    public int type;
    public String openActId;
    public String hitTxt;

    public HomeBaseProvider(String hitTxt, String openActId, int type, Object data) {
        this.hitTxt = hitTxt;
        this.openActId = openActId;
        this.type = type;
        this.data = data;
    }
}
