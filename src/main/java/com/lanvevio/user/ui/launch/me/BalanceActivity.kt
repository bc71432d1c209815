/*
 * Shows the wallet: a list of balance log entries under a header with the current balance, the
 * total income and a withdraw button. Two independent requests fill it, and onResume reissues both
 * each time the screen becomes visible. getBalanceData replaces the list and sets the total-income
 * text. loadUserInfo stores the UserBean that the withdraw button reads, and shows its money as
 * the balance. The header view is inflated once in initView and looked up again by both callbacks.
 */
package com.lanvevio.user.ui.launch.me

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.me.adapter.BalanceAdapter
import com.lanvevio.user.ui.launch.me.bean.BalanceBean
import com.lanvevio.user.ui.login.bean.UserBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils
import java.text.DecimalFormat

class BalanceActivity : BaseTranActivity() {
    /**
     * The adapter starts on this same list, and balanceBean.log also points to it until
     * getBalanceData swaps in the server's list.
     */
    var balanceList = ArrayList<BalanceBean.LogBean>() // 存放数据
    var adapterBalance: BalanceAdapter?= null
    var balanceBean: BalanceBean?= null
    /**
     * Header row added to the adapter, which holds the balance, total and withdraw button views.
     */
    var viewHeader: View? = null
    /**
     * Replaced on every loadUserInfo success, including with null, so the withdraw tap reads the
     * latest value.
     */
    var userInfo: UserBean? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_balance
    }

    override fun initView(savedInstanceState: Bundle?) {
        balanceBean = BalanceBean()
        balanceBean?.money = 0.00
        balanceBean?.log = balanceList
        getViewHeadBar()!!.setTitle("我的钱包")
        adapterBalance = BalanceAdapter(balanceList)
        // Inflated with no parent; it enters the list through addHeaderView on the next line.
        viewHeader = LayoutInflater.from(this).inflate(R.layout.layout_adapter_header_balance, null, false)
        adapterBalance?.addHeaderView(viewHeader!!)
        val recyclerViewBalance = findViewById<RecyclerView>(R.id.recyclerViewBalance)
        recyclerViewBalance?.let {
            it.layoutManager = LinearLayoutManager(Utils.getContext())
            it.adapter = adapterBalance
        }

        //去提现按钮功能
        viewHeader?.findViewById<TextView>(R.id.tvBtnMoneyToBank)?.let {tvBtnMoneyToBank->
            tvBtnMoneyToBank.clickDelay{
                val bundle = Bundle()
                // Sends the balance last loaded by loadUserInfo, not the total shown from
                // getBalanceData. Until one has loaded, the tap does nothing.
                bundle.putDouble("moneyNum",  (userInfo?.money ?: return@clickDelay).toDouble())
                // WithdrawActivity receives the amount as a Double under "moneyNum".
                openActivity(WithdrawActivity::class.java,bundle)
            }
        }
    } // initView


    override fun onResume() {
        super.onResume()
        // Running both loads here, not in initData, refreshes balance and log after returning from
        // the withdraw screen.
        getBalanceData()
        loadUserInfo()
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(javaClass)

    }

    /** 获取数据 */
    private fun getBalanceData() {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()

        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .userLog(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<BalanceBean>(){
                override fun onSuccess(result: BalanceBean?) {
                    if (result != null) {
                        balanceBean = result
                        result.log?.let {
                            // A null log leaves the previous rows in place instead of clearing
                            // them.
                            adapterBalance!!.setNewInstance(it)
                        }
                        viewHeader?.let {
                            // The pattern groups thousands and forces two decimals; for example
                            // 1234.5 becomes "1,234.50" and 0 becomes "0.00".
                            val format = DecimalFormat("###,##0.00")
                            val tWithdrawAll = format.format(result.money)
                            it.findViewById<TextView>(R.id.tvAllMoneyList).text =
                                "累计收入：$tWithdrawAll"
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    // Failure is only logged under the activity's class name, so the header and
                    // list keep their last values.
                    Log.e(localClassName,errorMsg)
                }

            })
    }

    /** 加载用户数据 */
    private fun loadUserInfo() {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .getUserInfo(map)
            .compose(RxSchedulers.observableIO2Main())
            .subscribe(object : ResponseObserver<UserBean>() {
                override fun onSuccess(userBean: UserBean?) {
                    userInfo = userBean
                    userBean?.let {
                        if (viewHeader != null) {
                            val format =
                                DecimalFormat("###,##0.00")
                            // money is converted to Double before formatting, using the same
                            // pattern as the total income, so 56 shows as "56.00".
                            val tWithdrawAll = format.format(it.money.toDouble())
                            viewHeader!!.findViewById<TextView>(R.id.tvAllMoney).text =
                                tWithdrawAll
                        }
                    }
                }

                // Errors are ignored, so userInfo keeps whatever the previous load stored.
                public override fun onFailure(errorMsg: String) {
                }

            })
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
