/*
 * Performs one form-encoded HTTP POST and reports the outcome to a Handler as a Message tagged
 * with the caller's what code. A 200 response sends the response text as the message object. Any
 * other status, or any exception, sends "failed" instead. The request is closed in finally
 * whatever happened.
 */
package com.dh.bluelock.libtest.common;

import android.os.Handler;
import android.os.Message;

import java.net.URL;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class HttpPostTask implements Runnable {
    private final String url;
    /**
     * Keys and values must be Strings, since each value is cast when added as a post field; a null
     * map sends no fields.
     */
    private final Map params;
    private final int what;
    private final Handler handler;

    HttpPostTask(String url, Map params, int what, Handler handler) {
        this.url = url;
        this.params = params;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public final void run() {
        HttpRequest request = null;
        JSONObject jsonObject = new JSONObject();
        try {
            Message message;
            request = HttpRequest.create(new URL(url));
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            if (params != null) {
                Set<String> set = params.keySet();
                for (String key : set) {
                    request.addPostValue(key, (String) params.get(key));
                }
            }
            HttpResponse response = request.request("POST");
            if (200 == response.getStatusCode()) {
                // If building or sending the success message throws, the error is swallowed and no
                // message reaches the handler at all.
                try {
                    String s = response.toString();
                    message = new Message();
                    message.what = what;
                    message.obj = s;
                    handler.sendMessage(message);
                } catch (Exception ex) {
                }
                request.close();
            } else {
                message = new Message();
                message.what = what;
                message.obj = "failed";
                handler.sendMessage(message);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Message msg = new Message();
            msg.what = what;
            msg.obj = "failed";
            handler.sendMessage(msg);
        } finally {
            if (request != null) {
                try {
                    request.close();
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
            }
        }
    }
}
