/*
 * Lets the user enter or edit one bank account and submit it to the server. initView decides the
 * mode from the launching intent: with extras it fills the five fields from the passed BankBean
 * and labels the button 修改, otherwise it labels it 保存. The button runs bankSet, which validates
 * the fields and sends them with the stored openid to HttpApi.bankSet. The shared banBean field
 * tells bankSet whether to send the account id and which word to use in its result toasts.
 */
package com.lanvevio.user.ui.launch.me

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.me.bean.BankBean
import com.lanvevio.user.utils.ToastUtil
import com.orhanobut.logger.Logger
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.SPUtil

class AddChangeBankActivity : BaseTranActivity() {
    /**
     * Set only in initView; non-null means the screen is editing an existing account, and bankSet
     * then sends its id.
     */
    var banBean: BankBean? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_add_change_bank
    }

    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()!!.setTitle("立即提现")
        if (intent != null) {
            if (intent.extras != null) {
                // Any extras at all put the screen in edit mode, so a caller passing extras must
                // put a BankBean under "bankBean", because the lines below dereference it with !!.
                banBean = intent.extras!!["bankBean"] as BankBean?
                findViewById<EditText>(R.id.etBankNum).setText(banBean!!.bank_num)
                findViewById<EditText>(R.id.etBankName).setText(banBean!!.bank_name)
                findViewById<EditText>(R.id.etBankAddress).setText(banBean!!.bank_address)
                findViewById<EditText>(R.id.etUserName).setText(banBean!!.bank_user)
                findViewById<EditText>(R.id.etUserPhone).setText(banBean!!.bank_phone)

                findViewById<Button>(R.id.btnSucWithdraw).text = "修改"
            } else {
                findViewById<Button>(R.id.btnSucWithdraw).text = "保存"
            }
        }

        // clickDelay wraps the tap, and each accepted tap starts one submission through bankSet.
        findViewById<Button>(R.id.btnSucWithdraw).clickDelay{
            bankSet()
        }
    }

    private fun bankSet() {
        val map = HashMap<String, String>()
        val bankNum = findViewById<EditText>(R.id.etBankNum).text.toString()
        val bankName = findViewById<EditText>(R.id.etBankName).text.toString()
        val bankAddress = findViewById<EditText>(R.id.etBankAddress).text.toString()
        val userName = findViewById<EditText>(R.id.etUserName).text.toString()
        val userPhone = findViewById<EditText>(R.id.etUserPhone).text.toString()

        // Prefix for every toast below, so the user reads for example "修改 成功" after an edit or "保存
        // 失败,…" after a failed save.
        var strTip = ""
        if (banBean != null) {
            // Only edits carry "id"; a request without it is a new account.
            map["id"] = banBean!!.id.toString()
            strTip = "修改"
        } else {
            strTip = "保存"
        }
        // The checks run in field order and stop at the first empty one, so only one toast shows
        // per tap. They compare against "" exactly, so a field holding only spaces passes.
        if (bankNum == "") {
            ToastUtil.showInBottom(applicationContext, "请输入银行卡号!")
            return
        }
        if (bankName == "") {
            ToastUtil.showInBottom(applicationContext, "请输入开户行名称!")
            return
        }
        if (bankAddress == "") {
            ToastUtil.showInBottom(applicationContext, "请输入开户行地址!")
            return
        }
        if (userName == "") {
            ToastUtil.showInBottom(applicationContext, "请输入开户姓名!")
            return
        }
        if (userPhone == "") {
            ToastUtil.showInBottom(applicationContext, "请输入电话号码!")
            return
        }

        map["bank_num"] = bankNum
        map["bank_name"] = bankName
        map["bank_address"] = bankAddress
        map["bank_user"] = userName
        map["bank_phone"] = userPhone
        // The openid saved in SPUtil goes with every request.
        map["openid"] = SPUtil.getOpenId()
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .bankSet(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<String>(){
                override fun onSuccess(result: String?) {
                    Logger.i(result.toString())
                    if (result == null)
                        throw NullPointerException()

                    // The server's string reply is the outcome: exactly "1" counts as success, and
                    // any other value counts as failure.
                    if (result == "1") {
                        ToastUtil.showInBottom(
                            applicationContext, strTip + " 成功"
                        )
                        // Only success closes the screen; on failure the form stays open with the
                        // entered values so the user can retry.
                        closeActivity(this@AddChangeBankActivity.javaClass) // 关闭本界面
                    } else {
                        ToastUtil.showInBottom(
                            applicationContext, strTip + " 失败"
                        )
                    }
                }

                // Transport or server errors land here instead of onSuccess, and the observer's
                // message is appended to the toast.
                override fun onFailure(errorMsg: String?) {
                    ToastUtil.showInBottom(
                        applicationContext,
                        strTip + " 失败," + errorMsg
                    )
                }

            })
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(javaClass)
    }

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun initData() {
    }
}
