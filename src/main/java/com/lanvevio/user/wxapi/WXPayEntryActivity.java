/*
 * Hands the launch intent to the WeChat API, which calls onResp; a pay result is passed on
 * unchanged as an EventWeChat, and the screen closes after any response or when the intent is not
 * a WeChat callback.
 */
package com.lanvevio.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvevio.user.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen with the result of a payment started by PayUtils.startWechatPay. The
 * result code (0 paid, -1 error, -2 cancelled) is posted as an EventWeChat, then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_appid), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are not posted; the screen just closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode is forwarded as is, so subscribers read the same codes that EventWeChat
            // documents.
            EventBus.getDefault().post(new EventWeChat(resp.errCode));
        }
        finish();
    }
}
