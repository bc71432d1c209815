/*
 * Collects request parameters and turns them into OkHttp request bodies. The JSON object starts
 * with three public fields, and string values are also kept in a separate map. requestBody sends
 * the JSON without the public fields. requestBodyMap sends the map's string pairs as query-style
 * text.
 */
package com.cyleto.common.https;

import com.orhanobut.logger.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsTool {

    private JSONObject params = new JSONObject();
    private Map<String, String> mapParams = new HashMap<>();

    public ParamsTool() {
        try {
            params.put("aud", "android");

            params.put("sub", "app");

            // createTime holds the current time in milliseconds since the epoch.
            params.put("createTime", new Date().getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only this overload also fills mapParams, so int, double and object values never reach
     * requestBodyMap. If the JSON put throws, the map put is skipped too, and a repeated key
     * overwrites the earlier value in both.
     */
    public void addParams(String key, String value) {
        try {
            params.put(key, value);
            mapParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removePublicParams() {
        params.remove("aud");
        params.remove("sub");
        params.remove("createTime");
    }


    public void addParams(String key, int value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * org.json rejects NaN and infinite doubles with JSONException, so such a value is only
     * printed and never stored.
     */
    public void addParams(String key, double value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addParams(String key, Object obj) {
        try {
            params.put(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addParams(String key, JSONArray obj) {
        try {
            params.put(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Still includes the public fields unless getParamString or requestBody has already removed
     * them.
     */
    public String getParamInfo() {
        return params.toString();
    }


    /**
     * Removes the public fields from the shared JSON before serializing, so the removal persists
     * for later calls on this instance.
     */
    public String getParamString() {
        removePublicParams();
        return params.toString();
    }

    public RequestBody requestBody() {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), getParamString());
    }

    /**
     * Pairs, joined by '&', come out in HashMap iteration order, not insertion order.
     */
    public RequestBody requestBodyMap() {
        // Starting from "?" means the first pair is appended without '&'. With a=1 and b=2 the
        // text is "?a=1&b=2", and an empty map yields just "?". Keys and values are not
        // URL-encoded.
        String param = "?";
        for (String key : mapParams.keySet()) {
            param += (param.length() > 1 ? "&" : "") + key + "=" + mapParams.get(key);
        }
        Logger.i(param);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
    }

}
