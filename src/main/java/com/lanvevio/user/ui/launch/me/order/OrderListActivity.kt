/*
 * Shows the user's orders in a list. With isMyHome false the list is filtered by status tabs; with
 * isMyHome true it is shown without tabs under a different title. initView reads pos and isMyHome
 * from the launch extras, builds the tabs and attaches OrderListAdapter. getOrderList then sends
 * the openid and the current pos as status, wraps each returned OrderBean in a MeBaseProvider and
 * passes homePageList to the adapter. Row child clicks reach onItemChildClick, which opens a
 * detail screen or the evaluation screen, or starts a door unlock through getMackNum and
 * OneKeyClock.
 */
package com.lanvevio.user.ui.launch.me.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.bean.OneLock
import com.lanvevio.user.ui.launch.me.adapter.OrderListAdapter
import com.lanvevio.user.ui.launch.me.adapter.provider.MeBaseProvider
import com.lanvevio.user.ui.launch.me.bean.OrderBean
import com.lanvevio.user.ui.toevaluate.ToEvaluateActivity
import com.lanvevio.user.utils.OneKeyClock
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils
import kotlinx.android.synthetic.main.activity_order_list.*

class OrderListActivity : BaseTranActivity(), MeOnItemChildClickListener {


    var orderAdapter: OrderListAdapter? = null
    // Tab titles by index; their order must match both the tag mapping and the postision mapping
    // in initView.
    var title = arrayOf("全部", "待付款", "待入住", "已入住", "已完成")
    // Status code sent as "status". The first tab stores -1; the other tabs store 0, 2, 3 or 6.
    var pos = -1;
    var isMyHome = false
    var homePageList = arrayListOf<MeBaseProvider>()

    override fun initData() {

    }

    // Index of the tab to select on start, derived from pos.
    var postision = 0;

    override fun initView(savedInstanceState: Bundle?) {
        intent?.extras?.apply {
            // Bundle.getInt returns 0 when the key is absent, and 0 maps to tab index 1 below.
            pos = getInt("pos")
            isMyHome = getBoolean("isMyHome")
        }
        // Reverses the tab-to-status mapping: pos 6 selects tab 4. Any other pos selects tab 0,
        // but pos keeps its value, so the first request still sends it.
        postision = when (pos) {
            0 -> 1
            2 -> 2
            3 -> 3
            6 -> 4
            else -> 0
        }

        if (!isMyHome) {
            viewHeadBar!!.setTitle("我的订单")
            tabLayout.visibility = View.VISIBLE
            for (i in title.indices) {
                val tab = tabLayout.newTab()
                tab.text = title[i]
                // The tag is stored as a String, and onTabSelected parses it back with toInt, so
                // every tag must stay numeric.
                tab.tag = when (i) {
                    1 -> 0
                    2 -> 2
                    3 -> 3
                    4 -> 6
                    else -> -1
                }.toString()
                tabLayout.addTab(tab)
            }
            // This runs before the listener is attached, so it does not trigger a request. The
            // first load comes from the getOrderList call at the end of initView.
            tabLayout.getTabAt(postision)?.select()
            tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    //切换标签
                    pos = "${tab!!.tag}".toInt()
                    getOrderList()
                }
            })
        } else {
            viewHeadBar!!.setTitle("我的房间")
        }


        // Passing this lets the adapter report row child clicks to onItemChildClick.
        orderAdapter = OrderListAdapter(isMyHome,this)

        recyclerViewOrderList?.apply {
            layoutManager = LinearLayoutManager(Utils.getContext())
            adapter = orderAdapter
        }
        getOrderList()

    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(this::class.java)
    }


    // Reloads each time the activity returns to the foreground, so changes made in the detail or
    // evaluation screens appear in the list.
    override fun onRestart() {
        super.onRestart()
        getOrderList()
    }

    private fun getOrderList() {
        val map = HashMap<String, String>();
        map["openid"] = SPUtil.getOpenId()
        map["status"] = pos.toString()
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .orderList(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<ArrayList<OrderBean>>() {
                // A null body leaves the current rows in place. An empty list clears them.
                override fun onSuccess(userBean: ArrayList<OrderBean>?) {
                    userBean?.let {
                        homePageList.clear()
                        for (bean in it) {
                            homePageList.add(MeBaseProvider(bean, MeBaseProvider.ORDER_ING))
                        }
                        orderAdapter?.setList(homePageList)
                    }
                }

                // On failure the list is emptied, so rows from the previously selected status are
                // not left showing.
                override fun onFailure(errorMsg: String) {
                    homePageList.clear()
                    orderAdapter?.setList(homePageList)
                }
            })
    }


    override fun getHasTitle(): Boolean {
        return true
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_order_list
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun onItemChildClick(
        view: View?,
        position: Int,
        data: Any?
    ) {
        // Handles only a MeBaseProvider that wraps an OrderBean. A click on llRootView opens the
        // detail screen. Other children dispatch on their tag text: "1" opens evaluation with the
        // bean as JSON, "2" and "4" open the detail screen, and "3" unlocks the door. Any other
        // tag does nothing.
        if (data != null) {
            if (data is MeBaseProvider) {
                val provider = data
                if (provider.data is OrderBean) {
                    val bean = provider.data as OrderBean
                    val toJson = GsonUtil.bean2Json(bean)
                    if (view!!.id == R.id.llRootView) {
                        openActivityForType(bean)
                    } else {
                        when ("${view.tag}") {
                            "1" -> {
                                val bundle = Bundle()
                                bundle.putString("orderBean", toJson)
                                openActivity(ToEvaluateActivity::class.java,bundle)
                            }

                            "2" -> openActivityForType(bean)

                            "3" -> {
                                //开门
                                val equipmentNo = bean.equipment_no
                                // A null or empty equipment number shows a toast and sends no
                                // request.
                                if (equipmentNo != null && equipmentNo != ""){
                                    getMackNum(equipmentNo)
                                }else{
                                    ToastUtil.showInBottom(this,"数据错误")
                                }
                            }

                            "4" -> openActivityForType(bean)

                        }
                    }
                }
            }
        }
    }

    // Posts the openid and order_no to the check endpoint and shows a toast for success or
    // failure. The response body itself is not read.
    private fun check(order_no: String) {
        val map = HashMap<String, String>();
        map["openid"] = SPUtil.getOpenId()
        map["order_no"] = order_no
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .check(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(userBean: Any?) {
                    ToastUtil.showInBottom(applicationContext, "核销成功！！")
                }

                override fun onFailure(errorMsg: String) {
                    ToastUtil.showInBottom(applicationContext, "核销失败！！")
                }
            })
    }

    // Looks up the lock data for one equipment number, then passes the first key entry's
    // keylockmac as both of the last two arguments to OneKeyClock.openClock. An empty or null
    // appkeyList, or a failed request, shows the same toast.
    private fun getMackNum(
        equipmentNo: String
    ) {
        val map = HashMap<String, String>();
        map["equipment_no"] = equipmentNo
        HttpManager.getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).getDeviceList(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<OneLock>() {
                override fun onSuccess(oneLock: OneLock) {
                    if (oneLock.appkeyList != null && !oneLock.appkeyList.isEmpty()) {
                        // Only index 0 is used. If that entry is null, no door is opened and no
                        // toast is shown.
                        val bean: OneLock.AppkeyListBean? = oneLock.appkeyList[0]
                        if (bean != null) {
                            try {
                                OneKeyClock
                                    .openClock(
                                        this@OrderListActivity,
                                        equipmentNo,
                                        bean.keylockmac,
                                        bean.keylockmac
                                    )
                            } catch (e: Exception) {
                                // Any exception thrown by openClock is caught here and reported
                                // with the same toast used for failures.
                                ToastUtil.showInBottom(
                                    this@OrderListActivity,
                                    "获取mac地址失败！！"
                                )
                            }
                        }
                    } else {
                        ToastUtil.showInBottom(this@OrderListActivity, "获取mac地址失败！！")
                    }
                }

                override fun onFailure(errorMsg: String) {
                    ToastUtil.showInBottom(this@OrderListActivity, "获取mac地址失败！！")
                }
            })
    }


    // Picks the detail screen from bean.type: 1, 2 and 3 each open a different activity. Each
    // receives order_no and the type as a string. Any other type opens nothing.
    private fun openActivityForType(bean: OrderBean) {
        val bundle = Bundle()
        bundle.putString("order_no", bean.order_no)
        when (bean.type) {
            1 -> {
                bundle.putString("type", "${bean.type}")
                openActivity(RentOrderInfoActivity::class.java, bundle)
            }

            2 -> {
                bundle.putString("type", "${bean.type}")
                openActivity(MsOrderInfoActivity::class.java, bundle)
            }

            3 -> {
                bundle.putString("type", "${bean.type}")
                openActivity(HotalOrderInfoActivity::class.java, bundle)
            }
        }
    }
}
