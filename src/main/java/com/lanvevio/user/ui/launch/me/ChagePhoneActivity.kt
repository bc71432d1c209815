/*
 * An Android screen for changing or binding the user's phone number with an SMS code. initView
 * reads the "type" extra to pick the title and whether the old-number row is shown, and fills that
 * row from the stored user_info object. It then wires two buttons: one checks the entered number
 * and asks the server to send a code, starting a shared 60-second countdown on success; the other
 * sends number, code and stored openid to update the phone and closes the screen on success.
 * onDestroy cancels the countdown.
 */
package com.lanvevio.user.ui.launch.me

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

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
import kotlinx.android.synthetic.main.activity_change_phone.*

class ChagePhoneActivity : BaseTranActivity(){
    override fun getIsBlack(): Boolean = false
    override fun getHasTitle(): Boolean = true
    override fun setLayoutId(): Int = R.layout.activity_change_phone
    override fun initData() {
    }
    // Counts down 60 seconds in one-second ticks with integer division for the label: at 42,500 ms
    // left it shows 42; the code button stays disabled until onFinish re-enables it.
    var timer: CountDownTimer = object :CountDownTimer(1000*60,1000){

        override fun onTick(millisUntilFinished: Long) {
            tvGetCode.isEnabled=false
            tvGetCode?.text=(millisUntilFinished/1000).toString()+"s获取验证码"
        }

        override fun onFinish() {
            tvGetCode.isEnabled=true
            tvGetCode?.text="获取验证码"
        }

    }
    var type="0"
    override fun initView(saveInstance: Bundle?) {
        // With no extras or no "type" key, toString() on null gives the text "null", which is not
        // "0", so the bind-number layout is chosen.
        type=intent.extras?.getString("type").toString()
        if (type=="0"){
            getViewHeadBar()!!.setTitle("更换手机号")
            topLayout.visibility=View.VISIBLE
        }else{
            getViewHeadBar()!!.setTitle("绑定手机号")
            tvItemHit2.text="手机号"
            topLayout.visibility=View.GONE
        }
        // A fresh UserBean is the default when nothing is stored, so phone can be null and the
        // old-number label then keeps its layout text.
        var user =SPUtil.getObject("user_info", UserBean())
        if (user.phone!=null){
            tvOldPhoneNum.text=user.phone
        }

        tvGetCode.clickDelay {
            var phone=etNewPhone.text.toString()
            if (phone !=null && phone !=""){
                // An empty field gets a separate toast from a malformed number, and no request is
                // made in either case.
                if (!PhoneUtils.isTelPhoneNumber(phone)){
                    ToastUtil.showInBottom(applicationContext,"请输入正确手机号!")
                    return@clickDelay
                }
                var param =hashMapOf<String,String>()
                param["phone"] =phone
                HttpManager.getInstance()
                    .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                    .setSms(param)
                    .compose(RxSchedulers.observableIO2MainAct(this))
                    .subscribe( object :ResponseObserver<String>(){
                        override fun onSuccess(t: String?) {
                            ToastUtil.showInBottom(applicationContext,"发送验证码成功！")
                            // The countdown starts only after the server accepts the request; on
                            // failure the message goes to the error label with a leading asterisk
                            // instead.
                            timer.start()
                        }

                        override fun onFailure(msg: String) {
                            Logger.e(msg)
                            tvErrorMsg.text="*${msg}"
                        }

                    })
            }else{
                ToastUtil.showInBottom(applicationContext,"请输入手机号!")
            }
        }
        btnSubmit.clickDelay {
            var phone=etNewPhone.text.toString()
            var code =etVifiCode.text.toString()
            // Unlike the code button, empty and malformed numbers share one toast here, and the
            // number is checked before the code.
            if (phone !=null && phone !="" && PhoneUtils.isTelPhoneNumber(phone)){

                if (code !=null && code !=""){
                    var param =hashMapOf<String,String>()
                    param["phone"] =phone
                    param["code"] =code
                    // The openid stored in shared preferences is sent with the number and code.
                    var openId =SPUtil.getOpenId()
                    param["openid"] =openId
                    HttpManager.getInstance()
                            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                            .setPhone(param)
                            .compose(RxSchedulers.observableIO2MainAct(this))
                            .subscribe( object :ResponseObserver<Any>(){
                                override fun onSuccess(t: Any?) {
                                    ToastUtil.showInBottom(applicationContext,"修改成功!!")
                                    // Only this screen is closed on success; failures are shown as
                                    // a bottom toast with the server message.
                                    closeActivity(ChagePhoneActivity::class.java,false)
                                }

                                override fun onFailure(msg: String) {
                                    ToastUtil.showInBottom(applicationContext,"$msg")
                                }

                            })
                }else{
                    ToastUtil.showInBottom(applicationContext,"请输入验证码!")
                }


            }else{
                ToastUtil.showInBottom(applicationContext,"请输入正确手机号!")
            }
        }
    }
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(javaClass)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks do not touch this screen's views after it is
        // destroyed.
        timer.cancel()
    }
}
