/*
 * Logs in by phone number and SMS code. The send-code button checks the number, then calls setSms;
 * only on success does it start a 60-second countdown that keeps the button disabled. The login
 * button checks the number and code, then calls phoneLogin. On success it stores the openid, a VIP
 * flag and the login flag, closes the screen and posts a sticky UserBean. Failures from either
 * request are written to tvErrorMsg. The countdown is a field shared by both paths and is
 * cancelled in onDestroy.
 */
package com.lanvevio.user.ui.login

import android.os.Bundle
import android.os.CountDownTimer
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.login.bean.UserBean
import com.lanvevio.user.utils.ToastUtil
import com.orhanobut.logger.Logger
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.PhoneUtils
import com.cyleto.common.utils.SPUtil
import kotlinx.android.synthetic.main.activity_phone_login.*
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

//手机号登陆
class PhoneLoginActivity : BaseTranActivity() {
    override fun setLayoutId(): Int =R.layout.activity_phone_login

    override fun getIsBlack(): Boolean =false

    override fun getHasTitle(): Boolean =true

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Uses !! and relies on getHasTitle returning true, so the header bar exists.
        viewHeadBar!!.setTitle("登录")
        tvWelcomeTxt.text = "欢迎登陆${getString(R.string.app_name)}"

        //获取验证码
        tvBtnSendCode.clickDelay {

            val phone = etPhoneNum.text.toString()

            // An empty number gets its own prompt, and a non-empty but badly formed number returns
            // early with a different toast.
            if ("" != phone) {
                if (!PhoneUtils.isTelPhoneNumber(phone)){
                    ToastUtil.showInBottom(applicationContext,"请输入正确手机号!")
                    return@clickDelay
                }

                val map = HashMap<String,String>()
                map["phone"] = phone

                HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL,HttpApi::class.java)
                    .setSms(map)
                    .compose(RxSchedulers.observableIO2MainAct(this))
                    .subscribe(object : ResponseObserver<String?>(){
                        override fun onSuccess(result: String?) {
                            ToastUtil.showInBottom(applicationContext,"发送验证码成功！")
                            // The countdown starts only after the server confirms, so a failed
                            // send leaves the button usable for a retry.
                            timer.start()
                        }

                        override fun onFailure(errorMsg: String) {
                            Logger.e(errorMsg)
                            // Server or network errors are shown inline with a leading asterisk,
                            // not as a toast.
                            tvErrorMsg.text = "*${errorMsg}"
                        }
                    })
            } else
                ToastUtil.showInBottom(applicationContext,"请输入手机号!")

        }
        
        //登陆
        tvBtnLogin.clickDelay {
            val phone = etPhoneNum.text.toString()
            val vifi = etVifi.text.toString()

            if ("" != phone) {
                if (!PhoneUtils.isTelPhoneNumber(phone)){
                    ToastUtil.showInBottom(applicationContext,"请输入正确手机号!")
                    return@clickDelay
                }
                // The code is checked only for being non-empty; whether it is correct is left to
                // the server.
                if ("" != vifi) {

                    val map = HashMap<String,String>()
                    map["phone"] = phone
                    map["code"] = vifi

                    HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL,HttpApi::class.java)
                        .phoneLogin(map)
                        .compose(RxSchedulers.observableIO2MainAct(this))
                        .subscribe(object : ResponseObserver<UserBean?>(){
                            override fun onSuccess(result: UserBean?) {
                                result?.let {

                                    SPUtil.setOpenId(it.openid)
                                    // Any non-null authentication value marks the user as VIP,
                                    // whatever its contents.
                                    if (result.authentication != null) SPUtil.setIsVip(true)
                                    else SPUtil.setIsVip(false)

                                    SPUtil.setIsLogin(true)
                                    ToastUtil.showInBottom(applicationContext,"登录成功!!")
                                    closeActivity(PhoneLoginActivity::class.java, false)
                                    // A fresh empty UserBean is posted, not the response, so
                                    // receivers get only the signal.
                                    EventBus.getDefault().postSticky(UserBean())
                                }
                            }

                            override fun onFailure(errorMsg: String) {
                                Logger.e(errorMsg)
                                tvErrorMsg.text = "*$errorMsg"
                            }
                        })
                } else
                    ToastUtil.showInBottom(applicationContext,"请输入验证码!")
            } else
                ToastUtil.showInBottom(applicationContext,"请输入正确手机号!")
        }

    }


    /**
     * The timer is built when the activity is constructed but touches tvBtnSendCode, so it may
     * only start after the layout is set. It runs for 60000 ms and ticks every 1000 ms. Integer
     * division truncates, so for example 59999 ms remaining shows "59s".
     */
    var timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // The button is disabled again on each tick, which blocks repeat sends for the whole
            // countdown.
            tvBtnSendCode.isEnabled = false
            tvBtnSendCode.text = (millisUntilFinished / 1000).toString()+ "s获取验证码"
        }

        override fun onFinish() {
            tvBtnSendCode.isEnabled = true
            tvBtnSendCode.text = "获取验证码"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from updating views after the activity is gone.
        timer.cancel()
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(PhoneLoginActivity::class.java)
    }

}
