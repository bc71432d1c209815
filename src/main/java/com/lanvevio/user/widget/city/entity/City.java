package com.lanvevio.user.widget.city.entity;

/**
 * One city of the picker: display name, full pinyin, pinyin initials and a three-letter code,
 * with the key spellings AllCity.CITY_JSON uses.
 */
public class City {
    public String cityName;
    public String pinyin;
    public String py;
    public String code;

    public City(String cityName, String pinyin, String py, String code) {
        this.cityName = cityName;
        this.pinyin = pinyin;
        this.py = py;
        this.code = code;
    }
}
