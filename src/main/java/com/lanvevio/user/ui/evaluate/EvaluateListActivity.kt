/*
 * Shows the comments for one room. initView reads the room id from the launching intent, inflates
 * a summary header, attaches it above the comment rows and sends one request. The response fills
 * the header's overall and per-category scores, then swaps the rows held in evaluateList, which is
 * the list the adapter was built on. Both evaluateList and viewEvaluateTop are shared between
 * setup and the response callback, so they must exist before the callback fires; initView ensures
 * this by calling getEvaltList last.
 */
package com.lanvevio.user.ui.evaluate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.evaluate.adapter.EvaluateListadapter
import com.lanvevio.user.ui.evaluate.bean.EvaluateListBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

import java.text.DecimalFormat

/**
 * describe： 评论列表
 */
class EvaluateListActivity : BaseTranActivity() {
    /**
     * Summary header with the overall star value and four score rows; it is created once in
     * initView and rewritten by each successful response.
     */
    private var viewEvaluateTop: View? = null
    private var evaluateList: ArrayList<EvaluateListBean.DataBean> = arrayListOf()
    private var evaluateListadapter: EvaluateListadapter? = null
    /**
     * Taken from the "roomId" intent extra and sent as room_id; it stays empty until initView
     * runs.
     */
    var roomId: String = ""
    override fun getHasTitle() = true
    override fun getIsBlack() = false
    override fun setLayoutId(): Int = R.layout.activity_evaluate_list

    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()?.setTitle("用户评论")
        roomId = intent.extras?.getString("roomId").toString()
        // Inflated without a parent, so the root's layout_ attributes are not applied at inflation
        // time.
        viewEvaluateTop = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_item_evaluae_fraction, null, false)
        evaluateListadapter = EvaluateListadapter(evaluateList)
        // The header is added before any data arrives, so it shows at the top as soon as the
        // RecyclerView is bound.
        evaluateListadapter!!.addHeaderView(viewEvaluateTop!!)
        findViewById<RecyclerView>(R.id.recyclerViewEvaluateList)?.apply {
            layoutManager = LinearLayoutManager(Utils.getContext())
            adapter=evaluateListadapter
        }
        viewEvaluateTop?.apply {
            findViewById<View>(R.id.vvTopLin10).visibility = View.VISIBLE
            findViewById<View>(R.id.vvBottomLin10).visibility = View.VISIBLE
        }
        // Called last so the header and adapter already exist when the response arrives.
        getEvaltList()

    }

    override fun initData() {

    }

    /** 评论列表 */
    private fun getEvaltList() {
        // Asks for up to 1000 comments in a single call, because the screen does not page.
        var map: MutableMap<String, String> = hashMapOf<String, String>().apply {
            put("openid", SPUtil.getOpenId())
            put("room_id",roomId)
            put("limit","1000")
            put("type", "1")
        }
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .comment(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object :
                ResponseObserver<EvaluateListBean>() {
                // A null body leaves both the header and the list unchanged.
                override fun onSuccess(bean: EvaluateListBean?) {
                    if (bean != null) {
                        viewEvaluateTop?.let {
                            it.findViewById<TextView>(R.id.tvEvaluaeAllStar).text = bean.star.toString()
                            it.findViewById<TextView>(R.id.tvServiceStar).text = "服务" + bean.service
                            // Each score is multiplied by ten and rounded to a whole number by
                            // DecimalFormat's default half-even rounding before it becomes the
                            // bar's progress, e.g. 4.25 → 42.5 → "42" → 42.
                            it.findViewById<ProgressBar>(R.id.pbServiceStar).progress =
                                (DecimalFormat("0").format(bean.service * 10)).toInt()

                            it.findViewById<TextView>(R.id.tvLocationStar).text = "位置" + bean.position
                            it.findViewById<ProgressBar>(R.id.pbLocationStar).progress =
                                (DecimalFormat("0").format(bean.position * 10)).toInt()

                            it.findViewById<TextView>(R.id.tvFacilitiesStar).text = "设施" + bean.facilities
                            it.findViewById<ProgressBar>(R.id.pbFacilitiesStar).progress =
                                (DecimalFormat("0").format(bean.facilities * 10)).toInt()

                            it.findViewById<TextView>(R.id.tvHygieneStar).text = "卫生" + bean.hygiene
                            it.findViewById<ProgressBar>(R.id.pbHygieneStar).progress =
                                (DecimalFormat("0").format(bean.hygiene * 10)).toInt()
                        }

                        // Clears and refills the same list instance the adapter was given, so a
                        // repeated response replaces the rows instead of appending to them.
                        evaluateList.clear()
                        evaluateList.addAll(bean.data)
                        // The adapter holds this same list instance; setList refills it and
                        // notifies the change.
                        evaluateListadapter!!.setList(evaluateList)
                    }
                }

                override fun onFailure(errorMsg: String) {

                }
            })
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(EvaluateListActivity::class.java)
    }
}
