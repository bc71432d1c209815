/*
 * Holds a single name; toString prints it inside HistoryChatBean{name='...'}.
 */
package com.lanvevio.user.bean;

public class HistoryChatBean {
   public String name;

    @Override
    public String toString() {
        return "HistoryChatBean{" +
                "name='" + name + '\'' +
                '}';
    }
}
