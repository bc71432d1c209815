/*
 * Static wrappers that send RequestManager requests and pass each result to an
 * OnOneKeyOpenListener. connectAdminPass and connectShoteTimePass parse the reply as JSON and
 * choose success or fail from its isSuccess flag, and connectAdminPass also keeps the returned key
 * and code in static fields. connectAddDeviceNet and connectCheckInPass pass the raw result
 * straight to success. In all four, an exception caught in the callback goes to fail with its
 * message, including one thrown by the listener's own success method.
 */
package com.norlafen.lock;

import com.norlafen.lock.bean.AdminBean;

import org.json.JSONObject;

public class OneKeyLock {
    /**
     * Hold the values from the latest successful connectAdminPass reply and are overwritten by
     * each later one.
     */
    private static String MCODE = "";
    private static String MKEY = "";

    /**
     * Expects a JSON string where isSuccess equal to 1 means data holds mkey and mcode. Bad JSON
     * or missing keys reach fail with the parse error's message.
     */
    public static void connectAdminPass(String params, final OnOneKeyOpenListener listener) {
        RequestManager.requestPass(params, new RequestManager.OnHttpCallBack() {

            @Override
            public void callBack(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int isSuccess = jsonObject.getInt("isSuccess");
                    if (isSuccess == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String mkey = data.getString("mkey");
                        String mcode = data.getString("mcode");

                        MKEY = mkey;
                        MCODE = mcode;

                        // The listener receives a new bean carrying the same two values that were
                        // just stored statically.
                        AdminBean.DataBean dataBean = new AdminBean.DataBean();

                        dataBean.setMkey(mkey);
                        dataBean.setMcode(mcode);

                        // An exception thrown inside success is caught below and reported to fail,
                        // so one reply can reach both methods.
                        listener.success(dataBean);

                    } else {
                        // A failure reply without errorDesc throws a JSONException, whose message
                        // then goes to fail.
                        String errorDesc = jsonObject.getString("errorDesc");
                        listener.fail(errorDesc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail(e.getMessage());
                }
            }
        });
    }

    /**
     * The result is not parsed; fail is reached only if success itself throws.
     */
    public static void connectAddDeviceNet(String params, final OnOneKeyOpenListener listener) {
        RequestManager.requestAddDevice(params, new RequestManager.OnHttpCallBack() {

            @Override
            public void callBack(Object result) {
                try {
                    listener.success(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail(e.getMessage());
                }
            }
        });
    }

    /**
     * On success, the "data" field is handed over as a String. Parse errors reach fail.
     */
    public static void connectShoteTimePass(String params, final OnOneKeyOpenListener listener) {
        RequestManager.connectShoteTimePass(params, new RequestManager.OnHttpCallBack() {

            @Override
            public void callBack(Object result) {
                try {

                    JSONObject jsonObject = new JSONObject((String) result);

                    int isSuccess = jsonObject.getInt("isSuccess");

                    if (isSuccess == 1) {
                        // Replies that are not JSON, lack isSuccess or lack data all end in the
                        // catch block.
                        String data = jsonObject.getString("data");
                        listener.success(data);
                    } else {
                        String errorDesc = jsonObject.getString("errorDesc");
                        listener.fail(errorDesc);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail(e.getMessage());
                }
            }
        });
    }

    /**
     * Same pass-through as connectAddDeviceNet: the raw result goes to success unparsed.
     */
    public static void connectCheckInPass(String params, final OnOneKeyOpenListener listener) {
        RequestManager.connectCheckInPass(params, new RequestManager.OnHttpCallBack() {

            @Override
            public void callBack(Object result) {
                try {
                    listener.success(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail(e.getMessage());
                }
            }
        });
    }

    /**
     * success receives an AdminBean.DataBean, a String or the unparsed request result, depending
     * on which method called it.
     */
    public interface OnOneKeyOpenListener {
        void success(Object mes);

        void fail(String mes);
    }
}
