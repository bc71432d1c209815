/*
 * Lists usage records for the number passed in the launch extras. initView attaches an adapter
 * backed by the activity's own list, then reads number_no and requests the records together with
 * the stored openid. A successful response replaces the list contents and refreshes the adapter. A
 * failed request is ignored, so the list keeps whatever it showed before.
 */
package com.lanvevio.user.ui.vipcenter

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.vipcenter.adapter.UsageRecordAdapter
import com.lanvevio.user.ui.vipcenter.bean.UsageRecordBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

/*
使用记录
 */
class UsageRecordActivity : BaseTranActivity() {
    private var usageRecordAdapter: UsageRecordAdapter? = null
    /**
     * Shared with the adapter; useLog refills this same instance instead of replacing the
     * reference.
     */
    private var usageRecordList = ArrayList<UsageRecordBean>()
    private var number_no: String = ""

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_usage_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar?.setTitle("使用记录")
        usageRecordAdapter = UsageRecordAdapter(usageRecordList)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewUsageRecord)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(Utils.getContext())
            recyclerView.adapter = usageRecordAdapter
        }

        // The request runs only when the launch intent carries extras, so a screen opened without
        // them stays empty.
        intent?.extras?.let {
            number_no = it.getString("number_no").toString()
            useLog()
        }
    }

    override fun initData() {
    }

    private fun useLog() {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        map["number_no"] = number_no
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .useLog(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<ArrayList<UsageRecordBean>>() {
                override fun onFailure(errorMsg: String?) {
                }

                override fun onSuccess(result: ArrayList<UsageRecordBean>?) {
                    // A null result leaves the previous records as they were; clearing before
                    // addAll keeps repeated loads from duplicating entries.
                    result?.let {
                        usageRecordList.clear()
                        usageRecordList.addAll(it)
                        usageRecordAdapter?.setList(usageRecordList)
                    }
                }
            })
    }

    override fun onClickLeft() {
        super.onClickLeft()
        // The base left-button handling runs first, then closeActivity is passed this activity's
        // class.
        closeActivity(javaClass)
    }
}
