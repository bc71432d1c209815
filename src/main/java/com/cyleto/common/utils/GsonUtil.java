package com.cyleto.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from beans with one shared Gson.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }

    /**
     * A null json gives null.
     */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Parses a JSON array into a list of clazz items.
     */
    public static <T> ArrayList<T> jsonArray2Bean(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    public static String bean2ArrayJson(List<?> list) {
        return gson.toJson(list);
    }
}
