/*
 * Runs the withdrawal screen: the available balance arrives as the "moneyNum" double in the intent
 * extras, and the user's bank cards are fetched on every resume. The first card's id is kept in
 * bankId, and toWithdraw needs it to be set before it submits. toWithdraw checks the typed amount
 * against moneyNum and then posts openid, bank_id and money to the apply endpoint. A loading
 * dialog covers the request, and each of the three callbacks dismisses it.
 */
package com.lanvevio.user.ui.launch.me

import android.os.Bundle
import android.view.View
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.me.bean.BankBean
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.alert.PromptDialog
import kotlinx.android.synthetic.main.activity_withdraw.*
import java.text.DecimalFormat

class WithdrawActivity : BaseTranActivity() {

    /**
     * 弹框
     */
    private var promptDialog: PromptDialog? = null

    /**
     * Stays 0.0 when no extras arrive, and Bundle.getDouble also returns 0.0 for a missing key, so
     * with no balance any positive amount is refused.
     */
    private var moneyNum=0.0

    private var bankId=""//银行卡id

    /**
     * Holds the text exactly as typed and is sent unchanged, so an entry such as "100." goes to
     * the server in that form.
     */
    private var money=""//填写的金额

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        promptDialog = PromptDialog(this)
        getViewHeadBar()!!.setTitle("立即提现")

        val intent =this.intent

        if (intent!=null){
            val bundle=intent.extras
            if (bundle != null) {
                moneyNum= bundle.getDouble("moneyNum")
                // The pattern groups thousands and forces two decimals, so 1234.5 shows as
                // "1,234.50" and 0.5 as "0.50".
                tvAllMoney.text="可提现金额¥"+DecimalFormat("###,##0.00").format(moneyNum)
            }
        }

        tvGetAllMoney.clickDelay {
            //获取全部金额
            etMoney.setText(moneyNum.toString())
        }


        btnSucWithdraw.clickDelay {
            //确认提现
            toWithdraw()
        }

        btnAddBankCard.clickDelay {
            //添加银行卡
            openActivity(AddChangeBankActivity::class.java, null)
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets a card added or changed in AddChangeBankActivity appear
        // when the user returns.
        getBankCard()
    }

    /**
     * 获取银行卡信息
     */
    private fun getBankCard(){
        val params = HashMap<String, String>()
        params["openid"] = SPUtil.getOpenId()
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .bankGet(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<ArrayList<BankBean>>() {
                override fun onSuccess(result: ArrayList<BankBean>?) {
                    if (result != null) {
                        // Only the first card in the list is shown and used; any others are
                        // ignored.
                        if (result.size>0) {
                            //存在银行卡
                            layoutBankCard.visibility=View.VISIBLE
                            layoutNotBankCard.visibility=View.GONE
                            tvBankName.text=result[0].bank_name
                            tvBankCarNum.text=result[0].bank_num
                            bankId=result[0].id.toString()

                            // The listener is replaced on each load, so the tap always opens the
                            // editor with the latest first card.
                            layoutBankCard.clickDelay {
                                val bundle = Bundle()
                                bundle.putSerializable("bankBean", result[0])
                                openActivity(AddChangeBankActivity::class.java, bundle)
                            }
                        }else{
                            layoutBankCard.visibility=View.GONE
                            layoutNotBankCard.visibility=View.VISIBLE
                            bankId=""
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    // A failed load is treated the same as having no card, which blocks submission
                    // until a later load succeeds.
                    layoutBankCard.visibility=View.GONE
                    layoutNotBankCard.visibility=View.VISIBLE
                    bankId=""
                }
            })

    }

    /**
     * 提现
     */
    private fun toWithdraw() {

        // bankId is empty unless the last card list loaded had at least one entry.
        if (bankId=="") {
            ToastUtil.showInBottom(applicationContext, "请选择银行卡！")
            return
        }

        money=etMoney.text.toString()

        // An empty field or one that is not a number, such as a lone ".", counts as no amount.
        if (money.toDoubleOrNull()==null) {
            ToastUtil.showInBottom(applicationContext, "请填写金额！")
            return
        }

        // This rejects entries such as "0", "0.00" and "-5".
        if (money.toDouble()<=0) {
            ToastUtil.showInBottom(applicationContext, "提现金额不能为0！")
            return
        }

        // The comparison is done on doubles, so with a balance of 100.0 an entry of 100 passes and
        // 100.01 is refused.
        if (moneyNum< money.toDouble()) {
            ToastUtil.showInBottom(applicationContext, "填写金额不能大于所拥有金额！")
            return
        }

        // The dialog is shown only after every check has passed, so each early return leaves it
        // hidden.
        promptDialog!!.showLoading("提交中...")

        val params = HashMap<String, String>()
        params["openid"] = SPUtil.getOpenId()
        params["bank_id"] = bankId //银行id
        params["money"] = money //申请提现金额

        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .apply(params)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    promptDialog!!.dismiss()
                    // A success with a null body dismisses the dialog but leaves the screen open
                    // and shows no message.
                    if (result != null) {
                        ToastUtil.showInBottom(applicationContext, "提现成功！")
                        closeActivity(this@WithdrawActivity.javaClass)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    promptDialog!!.dismiss()
                    ToastUtil.showInBottom(applicationContext, errorMsg)
                }

                override fun onNotPaySuccess(result: Any?) {
                    promptDialog!!.dismiss()
                    // The dialog is dismissed before the base class handles this case, so the
                    // handling there starts with the dialog already closed.
                    super.onNotPaySuccess(result)
                }
            })
    }




    /**
     * Closes this screen when the head bar's left button is pressed, after the base handling runs.
     */
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(javaClass)
    }
}
