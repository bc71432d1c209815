package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Alipay's billing SDK (com.alipay.sdk.app.PayTask), which is not served here.
 * No payment is ever made: every order string is answered as unpaid, with resultStatus "6001"
 * (the user cancelled), in the same result map shape the real payV2 returns.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Takes the signed order string; answers {resultStatus=6001, result="", memo=...}.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
