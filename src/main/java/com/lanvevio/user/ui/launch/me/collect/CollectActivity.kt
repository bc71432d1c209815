/*
 * Shows the user's saved listings. initView attaches the adapter to an empty shared list. Each
 * onResume requests the collection list again, refills that same list from the response and passes
 * it back to the adapter, so the screen reloads every time it returns to the foreground.
 */
package com.lanvevio.user.ui.launch.me.collect

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.me.collect.adapter.CollectAdapter
import com.lanvevio.user.ui.launch.me.collect.adapter.provider.CollectBaseProvider
import com.lanvevio.user.ui.launch.me.collect.bean.CollectBean
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

class CollectActivity : BaseTranActivity() {

    /**
     * Backing list for the adapter. It is cleared and refilled on each non-null response.
     */
    var collectList = ArrayList<CollectBaseProvider>()

    var collectAdapter = CollectAdapter()

    override fun setLayoutId(): Int = R.layout.activity_collect

    override fun getIsBlack(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()!!.setTitle("我的收藏")
        // Binds the adapter to the still-empty list before any response arrives.
        collectAdapter.setList(collectList)

        findViewById<RecyclerView>(R.id.recyclerViewCollect)?.let {
            it.layoutManager = LinearLayoutManager(Utils.getContext())
            it.adapter = collectAdapter
        }
    }

    override fun getHasTitle(): Boolean = true

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        getCollect()
    }

    private fun getCollect() {
        val httpMap = hashMapOf<String, String>()
        // The openid stored by SPUtil selects whose collection is loaded.
        httpMap["openid"] = SPUtil.getOpenId()
        // Page 1 with a limit of 9999 lets one request return the whole collection without paging.
        httpMap["limit"] = "9999"
        httpMap["page"] = "1"
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).collectionList(httpMap)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<CollectBean>() {
                override fun onSuccess(t: CollectBean?) {
                    // A null response leaves the list as it was. A response with null data empties
                    // the list.
                    t?.let { collectBean ->
                        collectList.clear()
                        collectBean.data?.let { data ->
                            data.forEach {
                                // Each data entry is wrapped in a provider item. CollectAdapter
                                // later picks its view type from room_type.
                                collectList.add(CollectBaseProvider(it))
                            }
                        }
                        collectAdapter.setList(collectList)
                    }
                }

                // A failed request leaves the shown list as it was.
                override fun onFailure(errorMsg: String) {

                }
            })
    }

    override fun onClickLeft() {
        super.onClickLeft()
        // Leaves the screen through closeActivity, passing this class.
        closeActivity(this.javaClass)
    }
}
