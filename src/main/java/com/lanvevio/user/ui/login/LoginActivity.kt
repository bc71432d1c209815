/*
 * Shows the login choice screen, which offers phone login, WeChat authorization or closing.
 * initView builds and registers the WeChat API object, and a WeChat button tap sends an
 * authorization request through it. The WeChat result comes back later as a WeChatBean passed to
 * onEventType. login then posts those identity fields to appAuth. On success it stores the openid
 * and login flag, closes the screen and posts a sticky UserBean on EventBus.
 */
package com.lanvevio.user.ui.login

import android.os.Bundle
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranFitsSystemActivity
import com.lanvevio.user.ui.login.bean.LoginBean
import com.lanvevio.user.ui.login.bean.UserBean
import com.lanvevio.user.ui.login.bean.WeChatBean
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.SPUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

//登陆页面
class LoginActivity : BaseTranFitsSystemActivity() {

    /**
     * Stays null until initView runs; loginWeChat dereferences it with !!, so a tap can only work
     * after initView.
     */
    var wxApi: IWXAPI? = null

    override fun setLayoutId(): Int =  R.layout.activity_login

    override fun getIsBlack(): Boolean = false

    override fun getHasTitle(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        // The same app id string is used both to create the API object and to register it.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_appid), false)
        wxApi?.registerApp(getString(R.string.wechat_appid))
        vvBtnPhoneLogin.clickDelay {
            openActivity(PhoneLoginActivity::class.java, null)
            // Opens phone login and then closes this screen, so phone login takes its place.
            closeActivity(LoginActivity::class.java, false)
        }
        vvBtnWeChatLogin.clickDelay {
            loginWeChat()
        }
        ivClose.clickDelay {
            closeActivity(LoginActivity::class.java)
        }
    }

    private fun loginWeChat(){
        // The request is sent only when the WeChat client is installed; otherwise only a toast is
        // shown and no request is made.
        if (wxApi!!.isWXAppInstalled){
            val req = SendAuth.Req()
            // The snsapi_userinfo scope asks the user to grant access to profile information, not
            // just the login identity.
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            wxApi?.sendReq(req)
        }else{
            ToastUtil.showInBottom(applicationContext,"您未安装微信客户端！！")
        }


    }

    override fun initData() {
    }

    /**
     * Events that are not a WeChatBean are left to the base class only.
     */
    override fun onEventType(eventType: Any) {
        super.onEventType(eventType)
        if (eventType is WeChatBean)
            login(eventType)
    }

    private fun login(eventType: WeChatBean){
        val map = HashMap<String,String>()
        map["unionid"] = eventType.unionid
        map["openid"] = eventType.openId
        map["nickName"] = eventType.nickName
        map["avatarUrl"] = eventType.avatarUrl

        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL,HttpApi::class.java)
            .appAuth(map).compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object :ResponseObserver<LoginBean?>(){
                override fun onSuccess(result: LoginBean?) {
                    // A null result leaves the screen open and shows no message.
                    result?.let {
                        SPUtil.setOpenId(it.openid)
                        SPUtil.setIsLogin(true)
                        ToastUtil.showInBottom(applicationContext,"登录成功!!")
                        closeActivity(LoginActivity::class.java, false)
                        // Posted as sticky so subscribers that register later still receive it;
                        // this is a new empty UserBean, not data from the response.
                        EventBus.getDefault().postSticky(UserBean())
                    }
                }

                override fun onFailure(errorMsg: String) {
                    ToastUtil.showInBottom(applicationContext,"登陆失败：$errorMsg")
                }

            })
    }




}
