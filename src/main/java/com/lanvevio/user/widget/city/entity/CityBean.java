/*
 * Holds one city or area name in a public, mutable field.
 */
package com.lanvevio.user.widget.city.entity;

public class CityBean {

    public String cityName;
}
