package com.norlafen.lock;

import android.os.Handler;
import android.os.Looper;

import com.cyleto.common.https.APPConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP requests to the lock cloud (APPConfig.hostUrl() + lock/...), posted as form fields. The
 * params string is either a JSON object, whose keys are sent as the fields (add device: dmac,
 * dname, mcode, mkey), or a plain device MAC, sent as the field dmac. The response body text is
 * handed to the callback on the main thread; a failed request hands over
 * {"isSuccess":0,"errorCode":"-1","errorDesc":message} instead.
 */
public class RequestManager {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnHttpCallBack {
        void callBack(Object result);
    }

    /** 管理员密码: answers {isSuccess, errorCode, errorDesc, data:{mkey, mcode}}. */
    public static void requestPass(String params, OnHttpCallBack callBack) {
        post("lock/requestPass", params, callBack);
    }

    /** 添加设备到网络. */
    public static void requestAddDevice(String params, OnHttpCallBack callBack) {
        post("lock/addDevice", params, callBack);
    }

    /** 临时密码: data is the password. */
    public static void connectShoteTimePass(String params, OnHttpCallBack callBack) {
        post("lock/shortTimePass", params, callBack);
    }

    /** 入住密码. */
    public static void connectCheckInPass(String params, OnHttpCallBack callBack) {
        post("lock/checkInPass", params, callBack);
    }

    private static void post(String route, String params, final OnHttpCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        try {
            JSONObject fields = new JSONObject(params);
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                form.add(key, fields.getString(key));
            }
        } catch (Exception notJson) {
            form.add("dmac", params);
        }
        Request request = new Request.Builder()
                .url(APPConfig.hostUrl() + route)
                .post(form.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String result;
                try {
                    result = new JSONObject()
                            .put("isSuccess", 0)
                            .put("errorCode", "-1")
                            .put("errorDesc", String.valueOf(e.getMessage()))
                            .toString();
                } catch (Exception jsonError) {
                    result = "";
                }
                deliver(callBack, result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                response.close();
                deliver(callBack, body);
            }
        });
    }

    private static void deliver(final OnHttpCallBack callBack, final String result) {
        mainHandler.post(() -> callBack.callBack(result));
    }
}
