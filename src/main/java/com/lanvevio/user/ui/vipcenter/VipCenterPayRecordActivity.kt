/*
 * Lists the current user's membership purchase records. initView sets up the RecyclerView with
 * VipPayRecordAdapter, then calls memberLog once. memberLog posts the openid, copies the reply
 * into payRecordList and hands that list to the adapter. The records are loaded only when the view
 * is created, not on resume.
 */
package com.lanvevio.user.ui.vipcenter

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.vipcenter.adapter.VipPayRecordAdapter
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

/**
 * 会员记录
 */
class VipCenterPayRecordActivity : BaseTranActivity() {

    /**
     * Each map is one purchase record with string values, passed to VipPayRecordAdapter unchanged.
     */
    private var payRecordList: ArrayList<Map<String, String>> = ArrayList()
    private var adaptePayRecordAdapter: VipPayRecordAdapter? = null

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_vip_pay_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar!!.setTitle("购买记录")

        adaptePayRecordAdapter = VipPayRecordAdapter(payRecordList)
        findViewById<RecyclerView?>(R.id.recyclerViewPayRecord)?.let {
            it.layoutManager = LinearLayoutManager(Utils.getContext())
            it.adapter = adaptePayRecordAdapter
        }

        // Called after the adapter is attached, so the reply has a list to fill.
        memberLog()
    }

    override fun initData() {

    }

    /**
     * 会员购买记录
     */
    private fun memberLog() {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .memberLog(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<ArrayList<Map<String, String>>>() {
                override fun onSuccess(result: ArrayList<Map<String, String>>?) {
                    // A null body skips the update, so the previous rows stay.
                    result?.let {
                        payRecordList.clear()
                        payRecordList.addAll(it)
                        // setList gives the refreshed list to the adapter so that it redraws its
                        // rows.
                        adaptePayRecordAdapter?.setList(payRecordList)
                    }

                }

                // Failures are ignored. The list keeps its earlier content, which is empty on the
                // first load.
                override fun onFailure(errorMsg: String?) {}
            })
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(VipCenterPayRecordActivity::class.java)
    }
}
