/*
 * Collects headers and post values in maps. request(method) opens a fresh connection, applies the
 * headers, writes the values as a form body when there are any, and wraps the status, stream and
 * header fields in an HttpResponse. close() disconnects the connection of the latest request.
 */
package com.dh.bluelock.libtest.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection, as HttpPostTask uses it: headers, url-encoded post
 * values, then request(method) sends them and returns the status, body stream and headers.
 */
public class HttpRequest {
    private final URL url;
    /**
     * Linked maps send the headers and form pairs in the order they were added.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> postValues = new LinkedHashMap<>();
    private HttpURLConnection connection;

    private HttpRequest(URL url) {
        this.url = url;
    }

    public static HttpRequest create(URL url) {
        return new HttpRequest(url);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addPostValue(String name, String value) {
        postValues.put(name, value);
    }

    public HttpResponse request(String method) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (!postValues.isEmpty()) {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> value : postValues.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Both the name and the value are URL-encoded, and a null value becomes empty:
                // name "a b" with null gives "a+b=".
                body.append(URLEncoder.encode(value.getKey(), "utf-8"))
                        .append('=')
                        .append(URLEncoder.encode(value.getValue() == null ? "" : value.getValue(), "utf-8"));
            }
            // Output has to be enabled before getOutputStream is called; with no post values, no
            // body is sent.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("utf-8"));
            out.close();
        }
        int status = connection.getResponseCode();
        // For a status of 400 or above, getInputStream throws, so the body is read from the error
        // stream instead.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new HttpResponse(status, in, connection.getHeaderFields());
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
