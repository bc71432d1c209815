/*
 * Plain event object that carries a city name, set through the constructor or directly.
 */
package com.lanvevio.user.ui;

public class EventLacPost {
    public String cityName;

    public EventLacPost() {
    }

    public EventLacPost(String cityName) {
        this.cityName = cityName;
    }
}
