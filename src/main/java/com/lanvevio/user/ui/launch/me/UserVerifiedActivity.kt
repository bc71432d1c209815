/*
 * Shows the real-name verification screen, with its state chosen once from the user object that
 * SPUtil reads under "user_info". If that user has no authentication record, the button checks the
 * name and ID number fields and posts them, with the openid, to the authentication endpoint. A
 * successful response closes the screen. If a record exists, its name and number fill the fields,
 * the fields are disabled and the button is greyed and labelled as verified.
 */
package com.lanvevio.user.ui.launch.me

import android.os.Bundle
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.login.bean.UserBean
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.SPUtil
import kotlinx.android.synthetic.main.activity_user_verified.*

class UserVerifiedActivity : BaseTranActivity() {

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_user_verified
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTip.text = "您的身份信息" + getString(R.string.app_name) + " APP会严格保密，仅用于必要的身份核实"


        getViewHeadBar()!!.setTitle("实名认证")

        val userBean = SPUtil.getObject("user_info", UserBean())

        if (userBean != null) {
            //判断是否实名认证
            if (userBean.authentication == null) {
                // The branch is decided only when the view is built, so the button keeps whichever
                // behaviour was set here for the life of the screen.
                btnVerified.background = resources.getDrawable(R.drawable.btn_bg_yello)
                btnVerified.text = "提交"
                btnVerified.clickDelay {
                    val name = etName.text.toString()
                    val cardNum = etCardNum.text.toString()
                    // Only an exactly empty field is rejected; a field holding spaces passes, and
                    // the card number gets no format check before it is sent.
                    if (name == "") {
                        ToastUtil.showInBottom(applicationContext, "请输入姓名!")
                        return@clickDelay
                    } else if (cardNum == "") {
                        ToastUtil.showInBottom(applicationContext, "请输入身份证号!")
                        return@clickDelay
                    } else {
                        val params = HashMap<String, String>()
                        params["openid"] = SPUtil.getOpenId()
                        params["name"] = name
                        params["number"] = cardNum
                        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                            .authentication(params)
                            .compose(RxSchedulers.observableIO2MainAct(this@UserVerifiedActivity))
                            .subscribe(object : ResponseObserver<String>() {
                                // The result body is not read; any response routed to onSuccess
                                // counts as verified.
                                override fun onSuccess(result: String?) {
                                    ToastUtil.showInBottom(applicationContext, "认证成功!")
                                    closeActivity(UserVerifiedActivity::class.java)
                                }

                                override fun onFailure(errorMsg: String?) {
                                    // Appending "" turns a null message into the text "null"
                                    // rather than passing null to the toast.
                                    ToastUtil.showInBottom(applicationContext, errorMsg + "")
                                }
                            })
                    }
                }
            } else {
                btnVerified.background = resources.getDrawable(R.drawable.btn_bg_ffcccccc)
                btnVerified.text = "已认证"
                etName.isEnabled = false
                // The !! relies on the enclosing else branch, which runs only when authentication
                // was non-null.
                etName.setText(userBean.authentication!!.name)
                etCardNum.setText(userBean.authentication!!.number)
                etCardNum.isEnabled = false
            }
        }
    }

    // Closes this screen when the head bar's left button is pressed, after the base handling runs.
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(javaClass)
    }
}
