/*
 * Form for adding or editing one resident record, chosen by the "type" extra, where "1" means edit
 * and any other value means add. In edit mode initView takes the CheckUserBean from the "userBean"
 * extra, keeps its id and pre-fills the name, ID number and phone fields. The submit button calls
 * addUser, which checks the three fields in order and stops at the first bad one with a toast.
 * Otherwise it posts openid, name, phone and number, plus id when editing, to setFamily. Both
 * modes use that same endpoint and differ only in the id entry and their messages.
 */
package com.lanvevio.user.ui.ms

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.ms.bean.CheckUserBean
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.PhoneUtils
import com.cyleto.common.utils.SPUtil

/**
 * 添加或修改
 *
 */
class AddOrChangeUserActivity : BaseTranActivity() {
    /**
     * Replaced in initView by the "type" extra; only "1" selects edit mode, both there and in
     * addUser.
     */
    private var type = "2"
    /**
     * Set only in edit mode, from the bean's id, and sent as the id parameter.
     */
    private var userId = ""
    override fun getHasTitle(): Boolean {
        return true
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_ms_add_change_user
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTip).text = "您的身份信息" + resources.getString(R.string.app_name) + " APP会严格保密，仅用于必要的身份核实"
        // Read before the title is set, because the title, the pre-filled fields and the branch in
        // addUser all depend on it.
        type = intent.extras?.get("type") as String
        when (type) {
            "1" -> {
                //修改
                getViewHeadBar()!!.setTitle("修改入住人")
                // In edit mode "userBean" must hold a CheckUserBean.
                val userBean = intent.extras?.get("userBean") as CheckUserBean
                userId = userBean.id.toString()
                findViewById<EditText>(R.id.etName).setText(userBean.name)
                findViewById<EditText>(R.id.etIdCardNum).setText(userBean.number)
                findViewById<EditText>(R.id.etPhoneNum).setText(userBean.phone)
            }
            else -> {
                //添加
                getViewHeadBar()!!.setTitle("添加入住人")
            }
        }

        val submit = findViewById<Button>(R.id.btnSumit)
        submit.clickDelay {
            addUser()
        }
    }

    /**
     * 添加一位入住人，或者修改
     */
    private fun addUser() {
        val param = HashMap<String, String>()
        val openId = SPUtil.getOpenId()
        param["openid"] = openId
        // Only edit mode adds id; an add request carries no id entry at all.
        if (type=="1"){
            param["id"] = userId

        }
        val userName = findViewById<EditText>(R.id.etName).text.toString()
        // A name left empty or typed as the literal text "null" is rejected. For example, an empty
        // field shows the name toast and returns before the ID number is read, so no request is
        // sent.
        if(userName == "" || userName=="null"){
            ToastUtil.showInBottom(applicationContext, "请输入您得姓名！")
            return
        }
        val userIdCardNumber = findViewById<EditText>(R.id.etIdCardNum).text.toString()
        if(userIdCardNumber == "" || userIdCardNumber=="null"){
            ToastUtil.showInBottom(applicationContext, "请输入您的身份证号码！")
            return
        }
        val userPhoneNumber = findViewById<EditText>(R.id.etPhoneNum).text.toString()
        // The phone number must pass PhoneUtils.isTelPhoneNumber, while the ID number only gets
        // the emptiness checks above.
        if (!PhoneUtils.isTelPhoneNumber(userPhoneNumber)) {
            ToastUtil.showInBottom(applicationContext, "请输入正确得手机号！")
            return
        }

        // These entries are added only after all three checks pass, so an early return never
        // reaches the network call.
        param["name"] = userName
        param["phone"] = userPhoneNumber
        param["number"] = userIdCardNumber

        when(type){
            "1"->{
                //=====================修改会员信息===========================================
                val mRetrofitService = HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                val observable = mRetrofitService.setFamily(param)
                observable.compose(RxSchedulers.observableIO2MainAct(this))
                        .subscribe(object : ResponseObserver<Any>() {
                            override fun onSuccess(result: Any?) {
                                ToastUtil.showInBottom(applicationContext, "修改成功!")
                                //返回添加成功页面
                                closeActivity(AddOrChangeUserActivity::class.java)
                            }

                            // A failed edit shows a fixed message and leaves the form open with
                            // its input, since only onSuccess closes the activity.
                            override fun onFailure(errorMsg: String?) {
                                ToastUtil.showInBottom(applicationContext, "修改失败!")
                            }

                        })
            }
            else->{
                //========================添加会员==========================================
                val mRetrofitService = HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                val observable = mRetrofitService.setFamily(param)
                observable.compose(RxSchedulers.observableIO2MainAct(this))
                        .subscribe(object : ResponseObserver<Any>() {
                            // A successful add shows its toast and then closes the form through
                            // closeActivity.
                            override fun onSuccess(result: Any?) {
                                ToastUtil.showInBottom(applicationContext, "新增成功!")
                                //返回添加成功页面
                                closeActivity(AddOrChangeUserActivity::class.java)
                            }

                            override fun onFailure(errorMsg: String?) {
                                // A failed add shows the error text first and then the fixed
                                // message; appending "" makes the argument a String even when
                                // errorMsg is null.
                                ToastUtil.showInBottom(applicationContext, errorMsg+"")
                                ToastUtil.showInBottom(applicationContext, "新增失败!")
                            }
                        })
            }
        }
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(AddOrChangeUserActivity::class.java)
    }

    override fun getIsBlack(): Boolean {
        return false
    }
}
