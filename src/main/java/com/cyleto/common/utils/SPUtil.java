/*
 * Each read and write looks up the same private file through the context from Utils, so Utils must
 * be initialised first, as BaseApplication does. The named getters pair a fixed key with a
 * default: an empty string for text and false for flags. Writes use apply, so later reads in the
 * process see them at once while the disk write runs in the background. saveObject and getObject
 * swallow failures: a failed save keeps the old value, and a failed read returns the default.
 */
package com.cyleto.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's saved settings and login state, in one SharedPreferences file. Objects are kept as
 * Java-serialized, Base64-encoded strings, so they must be Serializable.
 */
public class SPUtil {

    /**
     * Renaming this leaves everything saved under the old name unreachable.
     */
    private static final String FILE_NAME = "sp_data";

    /**
     * Stored key names; changing one orphans the values already saved under it.
     */
    private static final String OPEN_ID = "openId";
    private static final String CITY_NAME = "cityName";
    private static final String IS_LOGIN = "isLogin";
    private static final String IS_VIP = "isVip";
    private static final String LAT = "lat";
    private static final String LONGIT = "longit";
    private static final String ORDER_NO = "orderNo";
    private static final String CONTRACT_ID = "contractId";

    private SPUtil() {
    }

    private static SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    private static void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * These take keys from the caller, which share the file with the named keys below.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * Saves a Serializable object under key.
     */
    public static void saveObject(String key, Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing flushes the object stream before the bytes are read out.
            out.close();
            saveString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            // An object that cannot be serialized ends up here: the error is printed and nothing
            // is saved.
            e.printStackTrace();
        }
    }

    /**
     * The object saved under key, or defValue when there is none or it cannot be read back.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key, T defValue) {
        String text = getString(key, null);
        if (text == null) {
            return defValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            // The cast is unchecked, so a stored object of another type fails where the caller
            // uses it, not here.
            T obj = (T) in.readObject();
            in.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            // Covers bad Base64, classes that no longer match the stored form, and other read
            // errors.
            return defValue;
        }
    }

    public static String getOpenId() {
        return getString(OPEN_ID, "");
    }

    public static void setOpenId(String openId) {
        saveString(OPEN_ID, openId);
    }

    public static String getCityName() {
        return getString(CITY_NAME, "");
    }

    public static void setCityName(String cityName) {
        saveString(CITY_NAME, cityName);
    }

    public static boolean getIsLogin() {
        return getBoolean(IS_LOGIN, false);
    }

    public static void setIsLogin(boolean isLogin) {
        saveBoolean(IS_LOGIN, isLogin);
    }

    public static boolean getIsVip() {
        return getBoolean(IS_VIP, false);
    }

    public static void setIsVip(boolean isVip) {
        saveBoolean(IS_VIP, isVip);
    }

    public static String getLat() {
        return getString(LAT, "");
    }

    public static void setLat(String lat) {
        saveString(LAT, lat);
    }

    public static String getLongit() {
        return getString(LONGIT, "");
    }

    public static void setLongit(String longit) {
        saveString(LONGIT, longit);
    }

    public static String getOrderNo() {
        return getString(ORDER_NO, "");
    }

    public static void setOrderNo(String orderNo) {
        saveString(ORDER_NO, orderNo);
    }

    public static String getContractId() {
        return getString(CONTRACT_ID, "");
    }

    public static void setContractId(String contractId) {
        saveString(CONTRACT_ID, contractId);
    }
}
