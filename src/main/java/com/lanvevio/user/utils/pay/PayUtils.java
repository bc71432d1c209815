package com.lanvevio.user.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.lanvevio.user.wxapi.EventWeChat;
import com.lanvevio.user.wxapi.WxPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Starts a payment in WeChat or Alipay for an order the server has already created.
 */
public class PayUtils {

    /**
     * Sends the order's WeChat payment fields to WeChat. WeChat answers through
     * wxapi.WXPayEntryActivity, which posts the result as an EventWeChat.
     */
    public static void startWechatPay(Context context, WxPayBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.getAppid(), false);
        api.registerApp(bean.getAppid());
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = bean.getSign();
        api.sendReq(req);
    }

    /**
     * Pays the signed order string with Alipay off the main thread (PayTask blocks), then posts
     * the outcome on the main thread as an EventWeChat with the codes the pay screens read:
     * 0 paid (resultStatus 9000), -2 cancelled (6001), -1 anything else.
     */
    public static void startAliPay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                String status = result.get("resultStatus");
                final int type = "9000".equals(status) ? 0 : "6001".equals(status) ? -2 : -1;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventWeChat(type));
                    }
                });
            }
        }).start();
    }
}
