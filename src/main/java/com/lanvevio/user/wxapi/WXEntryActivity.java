/*
 * onCreate and onNewIntent hand the intent to the WeChat API, which calls onResp with the result.
 * An accepted sign-in starts getUserInfo, which on an io thread makes two GET requests in order,
 * because the user info call needs the access_token and openid from the first. The result comes
 * back on the main thread; on success or on any failure on the way the screen finishes.
 */
package com.lanvevio.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyleto.common.https.APPConfig;
import com.lanvevio.user.R;
import com.lanvevio.user.ui.login.bean.WeChatBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat opens this screen with the answer to LoginActivity's SendAuth request. The code is
 * exchanged for access_token / openid / unionid, then for the user's nickname and picture, through
 * WeChat's sign-in service at APPConfig.hostUrl(); the result is posted as the WeChatBean that
 * LoginActivity waits for, and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_appid), false);
        // false means the intent is not a WeChat callback, so no onResp will come and the screen
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getIntent returns the latest callback when the screen is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests sent from WeChat to the app are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Only an accepted sign-in (ERR_OK) goes on; a refusal or cancel just closes the screen.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getUserInfo(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void getUserInfo(final String code) {
        final String appId = getString(R.string.wechat_appid);
        final String secret = getString(R.string.wechat_secret);
        // Any exception in this block, from the network or from a missing JSON key, ends in the
        // error handler below.
        Observable.fromCallable(() -> {
            OkHttpClient client = new OkHttpClient();
            HttpUrl tokenUrl = HttpUrl.get(APPConfig.hostUrl() + "sns/oauth2/access_token").newBuilder()
                    .addQueryParameter("appid", appId)
                    .addQueryParameter("secret", secret)
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code")
                    .build();
            // getString throws if access_token or openid is missing, e.g. when the service answers
            // with an error body, so such a reply becomes a failure.
            JSONObject token = new JSONObject(get(client, tokenUrl));
            String accessToken = token.getString("access_token");
            String openId = token.getString("openid");
            HttpUrl userUrl = HttpUrl.get(APPConfig.hostUrl() + "sns/userinfo").newBuilder()
                    .addQueryParameter("access_token", accessToken)
                    .addQueryParameter("openid", openId)
                    .build();
            JSONObject user = new JSONObject(get(client, userUrl));
            // unionid and headimgurl fall back to "" when absent, while a missing nickname fails
            // the whole sign-in.
            return new WeChatBean(token.optString("unionid"), openId,
                    user.getString("nickname"), user.optString("headimgurl"));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    EventBus.getDefault().post(bean);
                    finish();
                }, error -> {
                    Toast.makeText(getApplicationContext(), "微信登录失败", Toast.LENGTH_SHORT).show();
                    finish();
                });
    }

    /**
     * Blocking call, meant for the io thread; the body is read whatever the HTTP status, and
     * try-with-resources closes the response.
     */
    private static String get(OkHttpClient client, HttpUrl url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
