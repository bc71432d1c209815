/*
 * Builds the profile page: a RecyclerView whose header shows avatar, name, verification status and
 * phone, with order-list shortcuts, followed by placeholder menu rows and in-progress order rows.
 * Each initData run, which also happens on every resume, creates a fresh adapter and header.
 * bindPageData then either shows a guest header or, when logged in, fetches user info, the service
 * phone via getRule and the contract via getContract, which in turn calls getOrderList.
 * homePageList and userChangeList are shared by these callbacks: the contract step sets how many
 * placeholder menu rows exist, and the order step appends order rows after that same count. Taps
 * go through two listeners: meOnItemChildClickListener handles menu rows by position, and the
 * fragment itself handles order rows by view id and tag.
 */
package com.lanvevio.user.ui.launch.me

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranFragment
import com.lanvevio.user.bean.OneLock
import com.lanvevio.user.ui.EventLaunchPost
import com.lanvevio.user.ui.YHXYAct
import com.lanvevio.user.ui.launch.LaunchActivity
import com.lanvevio.user.ui.launch.event.EventSigDialog
import com.lanvevio.user.ui.launch.me.adapter.MeAdapter
import com.lanvevio.user.ui.launch.me.adapter.provider.MeBaseProvider
import com.lanvevio.user.ui.launch.me.bean.ContractBean
import com.lanvevio.user.ui.launch.me.bean.OrderBean
import com.lanvevio.user.ui.launch.me.collect.CollectActivity
import com.lanvevio.user.ui.launch.me.order.HotalOrderInfoActivity
import com.lanvevio.user.ui.launch.me.order.MeOnItemChildClickListener
import com.lanvevio.user.ui.launch.me.order.MsOrderInfoActivity
import com.lanvevio.user.ui.launch.me.order.OrderListActivity
import com.lanvevio.user.ui.launch.me.order.RentOrderInfoActivity
import com.lanvevio.user.ui.login.LoginActivity
import com.lanvevio.user.ui.login.bean.UserBean
import com.lanvevio.user.ui.toevaluate.ToEvaluateActivity
import com.lanvevio.user.ui.vipcenter.VipCenterActivity
import com.lanvevio.user.ui.vipcenter.bean.MemberBean
import com.lanvevio.user.utils.OneKeyClock
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.base.CloseEvent
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageUserRoundAll
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

import org.greenrobot.eventbus.EventBus

class MeFragment : BaseTranFragment() , MeOnItemChildClickListener{

    /**
     * Makes the status bar transparent with dark icons and lets content draw beneath it. The !!
     * throws if mImmersionBar is null when this runs.
     */
    override fun tranImmersionBar() {
        mImmersionBar!!
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .statusBarColor(R.color.transparent).init()
    }

    override fun setFragmentLayoutId(): Int = R.layout.fragment_me

    /**
     * Inflated by initWidgetOrAdapter and attached to meAdapter. initListener and bindPageData
     * look up their views inside it, so their header work is skipped while it is null.
     */
    var headerView: View? = null
    /**
     * Recreated on every initData call, so the RecyclerView receives a new adapter each time the
     * fragment resumes.
     */
    var meAdapter : MeAdapter?=null

    /**
     * Backing list passed to meAdapter.setList. initPost, getContract and getOrderList all clear
     * and refill it in place.
     */
    var homePageList = arrayListOf<MeBaseProvider>()
    /**
     * Holds only empty strings; what matters is its size. That size is the number of placeholder
     * menu rows, and getOrderList reuses it so order rows come after the same count.
     */
    var userChangeList = arrayListOf<String>()

    override fun initView() {

    }

    /**
     * Order matters: the adapter and header must exist before initPost fills the list and before
     * initListener and bindPageData look up header views.
     */
    override fun initData() {
        initWidgetOrAdapter()
        initPost()
        initListener()
        bindPageData()
        initYHXY()
    }

    /**
     * Rebuilds the whole page on every resume, so coming back from login or an edit screen shows
     * current data.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Builds a two-link label in tipTipContent, with both links colored blue. The text has 15
     * characters: the first "[" is at index 0 and the last "]" is at index 14.
     */
    private fun initYHXY() {
        val spannableStringBuilder = SpannableStringBuilder()
        val contentPay = "[用户协议] | [隐私政策]"
        spannableStringBuilder.append(contentPay)
        // clickStart starts at 0, so the first span covers 0..6, which is the first bracketed word
        // including its brackets. Tapping it opens YHXYAct with type 1.
        var clickStart = contentPay.indexOf("[")
        var clickEnd  = contentPay.lastIndexOf("]")
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putInt("type",1)
                openActivity(YHXYAct::class.java,bundle)
            }
        }, clickStart, clickStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.blue)), clickStart, clickStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This gives clickStart = 14 - 5 = 9 and clickEnd = 15, so the second span covers indices
        // 9..14, the second bracketed word, which opens type 0. The constants 6 and 5 assume
        // four-character labels, so they must change if the text does.
        clickStart = clickEnd - 5
        clickEnd +=1
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putInt("type",0)
                openActivity(YHXYAct::class.java,bundle)
            }
        }, clickStart,clickEnd , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.blue)), clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        rootView.findViewById<TextView>(R.id.tipTipContent).movementMethod = LinkMovementMethod.getInstance() //开始响应点击事件
        rootView.findViewById<TextView>(R.id.tipTipContent).text = spannableStringBuilder
    }

    /**
     * Resets the list to seven placeholder menu rows (i = 0..6) and no order rows. Used for the
     * guest state and when the contract request fails.
     */
    private fun initPost() {
        homePageList.clear()
        userChangeList.clear()
        for (i in 0..6){
            userChangeList.add("")
            homePageList.add(
                MeBaseProvider("",
                    MeBaseProvider.USER_CHANGE
                )
            )
        }
        // Does nothing if meAdapter is null; within initData it has just been assigned.
        meAdapter?.setList(homePageList)
    }

    /**
     * 控件初始化或者默认操作
     */
    private fun initWidgetOrAdapter() {
        // Menu rows report to meOnItemChildClickListener, and the fragment is passed as the second
        // argument, whose onItemChildClick handles order rows.
        meAdapter = MeAdapter(meOnItemChildClickListener, this, true)
        headerView = LayoutInflater.from(activity!!.applicationContext).inflate(R.layout.layout_me_user_info, null, false)
        headerView?.let { meAdapter!!.setHeaderView(it) }
        rootView.findViewById<RecyclerView>(R.id.recyclerViewMe)?.apply {
            layoutManager = LinearLayoutManager(Utils.getContext())
            // Keeps up to five off-screen item views cached instead of rebinding them.
            setItemViewCacheSize(5)
            adapter = meAdapter
        }
        // Each of the four order shortcuts in the header opens OrderListActivity with its own pos
        // value: 0, 2, 3 and 6.
        headerView?.run {
            //订单list跳转
            findViewById<View>(R.id.layoutMeOrder).findViewById<LinearLayout>(R.id.layoutStatusWaitPay).clickDelay {
                goOrderList(0)
            }
            findViewById<View>(R.id.layoutMeOrder).findViewById<LinearLayout>(R.id.layoutWaitIn).clickDelay {
                goOrderList(2)
            }
            findViewById<View>(R.id.layoutMeOrder).findViewById<LinearLayout>(R.id.layoutOrderSucIn).clickDelay {
                goOrderList(3)
            }
            findViewById<View>(R.id.layoutMeOrder).findViewById<LinearLayout>(R.id.layoutOrderSuc).clickDelay {
                goOrderList(6)
            }
        }
    }

    /**
     * Opens the order list only for a logged-in user; otherwise checkIsLogin has already sent them
     * to login. isMyHome defaults to false, and only menu row 1 passes true.
     */
    private fun goOrderList(pos:Int,isMyHome:Boolean = false) {
        if (checkIsLogin()){
            val bundle  = Bundle()
            bundle.putInt("pos",pos)
            bundle.putBoolean("isMyHome",isMyHome)
            openActivity(OrderListActivity::class.java,bundle)
        }
    }

    /**
     * Tapping the avatar only runs checkIsLogin. A logged-in user sees nothing happen, while a
     * guest is sent to the login page.
     */
    private fun initListener(){
        headerView?.run {
            //未登录时跳转登录页
            findViewById<ImageView>(R.id.ivHeader).clickDelay {
                checkIsLogin()
            }
        }
    }

    /**
     * Service number loaded by getRule and dialed by menu row 4. It stays "" until that request
     * succeeds, and then the dial URI is just "tel:".
     */
    var phone = ""

    /**
     * 绑定页面的数据
     */
    private fun bindPageData() {
        // The user-info request needs a stored openid, but getContract and getRule run on every
        // logged-in pass regardless.
        if (SPUtil.getIsLogin()){
            if (SPUtil.getOpenId() != null){
                val paramMap: MutableMap<String, String> = mutableMapOf()
                paramMap["openid"] = SPUtil.getOpenId()!!
                HttpManager
                    .getInstance()
                    .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                    .getUserInfo(paramMap)
                    .compose(RxSchedulers.observableIO2MainFragment(this))
                    .subscribe(object : ResponseObserver<UserBean?>() {
                        override fun onSuccess(userBean: UserBean?) {
                            if (userBean != null) {
                                // A user with no phone is sent to ChagePhoneActivity with type
                                // "1". The code below still caches the user and fills the header.
                                if (userBean.phone == null){
                                    val bundle = Bundle()
                                    bundle.putString("type","1")
                                    openActivity(ChagePhoneActivity::class.java,bundle)
                                }
                                // Caches the latest user under "user_info" in SPUtil each time the
                                // request succeeds.
                                SPUtil.saveObject("user_info", userBean)
                                headerView?.run {
                                    findViewById<ImageView>(R.id.ivHeader).showImageUserRoundAll("${userBean.url}", 100, R.mipmap.touxiang)
                                    findViewById<TextView>(R.id.tvUserName).text = userBean.real_name
                                    findViewById<TextView>(R.id.tvUserStatus).visibility = View.VISIBLE
                                    // Shows "已认证" whenever authentication is non-null, and "未认证"
                                    // otherwise.
                                    findViewById<TextView>(R.id.tvUserStatus).text = if(userBean.authentication == null) "未认证" else "已认证"
                                    findViewById<TextView>(R.id.tvUserPhone).text = userBean.phone
                                    // The VIP click handler keeps this userBean. It passes the
                                    // member's type, or 3 when member is null.
                                    findViewById<ImageView>(R.id.vip_bg).clickDelay {
                                        if (checkIsLogin()) {
                                            val bundle = Bundle()
                                            if (userBean.member == null)   bundle.putInt("type",3)
                                            else  bundle.putInt("type",userBean.member.type)
                                            openActivity(VipCenterActivity::class.java,bundle)
                                        }

                                    }
                                }
                                rootView.findViewById<TextView>(R.id.tvMenuUserName).setText(userBean.real_name)
                            }
                        }
                        // On failure the header keeps whatever it showed before.
                        override fun onFailure(errorMsg: String) {

                        }
                    })
            }
            // getContract ends by calling getOrderList, so the final list is placeholder rows
            // first, then orders.
            getContract()
            getRule()
        }else{
            // Guest state: default avatar, name "游客", status hidden, phone cleared and seven
            // placeholder rows.
            headerView?.run {
                findViewById<ImageView>(R.id.ivHeader).setImageDrawable(ContextCompat.getDrawable(this.context, R.mipmap.touxiang))
                findViewById<TextView>(R.id.tvUserName).text = "游客"
                findViewById<TextView>(R.id.tvUserStatus).visibility = View.GONE
                findViewById<TextView>(R.id.tvUserPhone)?.text = ""
            }
            initPost()
        }
    }

    protected override fun getHasTitle() = false

    protected override fun getIsBlack() = true

    /**
     * Requests orders with status "3". A non-empty result rebuilds homePageList as one placeholder
     * per userChangeList entry followed by one ORDER_ING row per order. Example: after a contract
     * was found there are 8 entries, so 2 orders give 10 rows, with the orders at indices 8 and 9.
     */
    private fun getOrderList() {
        val paramMap  = mutableMapOf<String, String>().apply {
            this["openid"] = SPUtil.getOpenId()!!
            this["status"] = "3"
        }
        HttpManager
            .getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .orderList(paramMap)
            .compose(RxSchedulers.observableIO2MainFragment(this))
            .subscribe(object : ResponseObserver<ArrayList<OrderBean>?>() {
                override fun onSuccess(userBean: ArrayList<OrderBean>?) {
                    if (userBean != null) {
                        // A null or empty result returns early and leaves the rows that
                        // getContract set.
                        if (userBean.isEmpty()) return

                        homePageList.clear()
                        userChangeList.forEach {
                            homePageList.add(
                                MeBaseProvider("", MeBaseProvider.USER_CHANGE)
                            )
                        }
                        userBean.forEach {
                            homePageList.add(
                                MeBaseProvider(it,MeBaseProvider.ORDER_ING)
                            )
                        }
                        meAdapter?.setList(homePageList)
                    }
                }
                override fun onFailure(errorMsg: String) {
                    Log.e(javaClass.name,errorMsg)
                }
            })
    }

    var contractBean : ContractBean?= null
    private fun getContract() {
        val paramMap  = mutableMapOf<String, String>().apply {
            this["openid"] = SPUtil.getOpenId()!!
            this["type"] = "2"
        }
        HttpManager
            .getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .contract(paramMap)
            .compose(RxSchedulers.observableIO2MainFragment(this))
            .subscribe(object : ResponseObserver<ContractBean?>() {
                // Stores the bean even when it is null. Menu row 7 reads contractBean, and that
                // row only exists when the bean is non-null.
                override fun onSuccess(bean: ContractBean?) {
                    contractBean = bean
                    homePageList.clear()
                    userChangeList.clear()
                    // Indices 0..7 give eight placeholder rows, one more than initPost. The extra
                    // row, position 7, is the contract entry, and it exists only after a
                    // successful contract fetch has set contractBean; a null body keeps seven.
                    for (i in 0..(if (bean == null) 6 else 7)){
                        userChangeList.add("")
                        homePageList.add(
                            MeBaseProvider("", MeBaseProvider.USER_CHANGE)
                        )
                    }
                    meAdapter?.setList(homePageList)
                    // Called after the placeholder count is set, so that getOrderList copies that
                    // count.
                    getOrderList()
                }
                override fun onFailure(errorMsg: String) {
                    // On failure the list falls back to seven rows, and orders are still loaded.
                    initPost()
                    getOrderList()
                    Log.e(javaClass.name,errorMsg)
                }
            })
    }

    /**
     * Reads the "phone" field into phone. A null body or a failed request leaves the previous
     * value.
     */
    private fun getRule(){
        val paramMap  = mutableMapOf<String, String>().apply {
            this["openid"] = SPUtil.getOpenId()!!
            this["field"] = "phone"
        }
        HttpManager
            .getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .getRule(paramMap)
            .compose(RxSchedulers.observableIO2MainFragment(this))
            .subscribe(object : ResponseObserver<MemberBean?>() {
                override fun onSuccess(userBean: MemberBean?) {
                    if (userBean != null){
                        phone = userBean.phone
                    }
                }
                override fun onFailure(errorMsg: String) {

                }
            })
    }

    /**
     * Handles menu-row taps. The whole when is the body of the if, so a guest is only redirected
     * to login. Positions 0 to 7 each open one destination, and any other position does nothing.
     */
    var meOnItemChildClickListener: MeOnItemChildClickListener = object : MeOnItemChildClickListener {
        override fun onItemChildClick(view: View?, position: Int, data: Any?) {
            if (checkIsLogin())
            when (position) {
                0 //个人信息
                -> {
                    openActivity(MeUserInfoActivity::class.java, null)
                }
                1
                -> {
                    // Opens the order list at pos 3 with isMyHome true, unlike the header shortcut
                    // for the same pos.
                    goOrderList(3,true)
                }
                2
                -> {
                   val bundle = Bundle()
                    bundle.putString("type","3")
                    openActivity(UserVerifiedActivity::class.java, bundle)
                }
                3 //修改手机
                -> {
                    val bundle = Bundle()
                    bundle.putString("type","0")
                    openActivity(ChagePhoneActivity::class.java, bundle)
                }
                4 //客服电话
                -> {
                    val intent =  Intent(Intent.ACTION_DIAL)
                    // Dials whatever getRule stored; if that request has not succeeded, this is a
                    // bare "tel:".
                    intent.data = Uri.parse("tel:"+phone)
                    startActivity(intent)
                }
                5 //收藏
                -> {
                    openActivity(CollectActivity::class.java, null)
                }
                6 //余额
                -> {
                    openActivity(BalanceActivity::class.java, null)
                }
                7 //合同
                -> {
                    // Stores the contract id, then hands the whole bean to ContractActivity as
                    // JSON.
                    SPUtil.setContractId(contractBean!!.id.toString())
                    val bundle = Bundle()
                    bundle.putString("json",GsonUtil.bean2Json(contractBean))
                    openActivity(ContractActivity::class.java, bundle)
                }

            }
        }
    }


    /**
     * UserBean and EventSigDialog always rebind the page. EventLaunchPost rebinds only while this
     * fragment is not hidden.
     */
    override fun onEventType(eventType: Any) {
        super.onEventType(eventType)
        if (eventType is UserBean)
            bindPageData()
        else if (eventType is EventLaunchPost){
            if (!isHidden)
                bindPageData()
        }  else if (eventType is EventSigDialog)
            bindPageData()
    }


    /**
     * Returns true for a logged-in user. Otherwise it shows a bottom toast, opens LoginActivity
     * and returns false, so callers only need to check the result.
     */
    fun checkIsLogin() : Boolean {
        if (!SPUtil.getIsLogin()) {
            ToastUtil.showInBottom(activity!!.applicationContext, "请先登录账号!")
            openActivity(LoginActivity::class.java, null)
            return false
        }
        return true
    }

    /**
     * Handles taps on order rows; anything that is not a MeBaseProvider holding an OrderBean is
     * ignored. A tap on llRootView opens the detail page.
     */
    override fun onItemChildClick(view: View?, position: Int, data: Any?) {
            if (data != null && data is MeBaseProvider) {
                if (data.data is OrderBean) {
                    val bean = data.data as OrderBean
                    val json = GsonUtil.bean2Json(bean)
                    if (view!!.id == R.id.llRootView){
                        openActivityForType(bean)
                    }else {
                        // Compares the tag as a string, so a tag of 1 and a tag of "1" both match.
                        // A null tag becomes "null" and matches no branch.
                        when("${view.tag}") {
                            "1" -> {
                                val bundle = Bundle()
                                bundle.putString("orderBean",json)
                                openActivity(ToEvaluateActivity::class.java,bundle)
                            }
                            "2" -> {
                                openActivityForType(bean)
                            }
                            "3" -> {
                                // A null or empty equipment_no shows a toast and makes no request.
                                if (bean.equipment_no ==null || bean.equipment_no == "") {
                                    ToastUtil.showInBottom(activity!!, "数据错误")
                                }else {
                                    getMackNum(bean.equipment_no)
                                }
                            }
                            "4"-> {
                                check(bean.order_no,json)
                            }
                        }
                    }
                }
            }
    }

    /**
     * Sends openid and order_no. On success it shows dialog 0: the next button opens
     * ToEvaluateActivity with the order JSON, and notTip posts a sticky CloseEvent for
     * LaunchActivity. On failure it shows a toast.
     */
    private fun check(order_no:String,json: String) {
        val paramMap = mutableMapOf<String,String>().apply {
            this["openid"] = SPUtil.getOpenId()!!
            this["order_no"] = order_no
        }
        HttpManager
            .getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .check(paramMap)
            .compose(RxSchedulers.observableIO2MainFragment(this))
            .subscribe(object : ResponseObserver<Any?>() {
                override fun onSuccess(userBean: Any?) {
                    initDialog(0,object : BaseTranFragment.CustomDialogListener{
                        override fun nextBtn() {
                            val bundle = Bundle()
                            bundle.putString("orderBean",json)
                            openActivity(ToEvaluateActivity::class.java,bundle)
                        }

                        override fun notTip() {
                            EventBus.getDefault().postSticky(CloseEvent(LaunchActivity::class.java))
                        }
                    } )
                }
                override fun onFailure(errorMsg: String) {
                    ToastUtil.showInBottom(getContext(),"核销失败！！")
                }
            })
    }

    /**
     * Looks up the device by equipment_no and opens the lock through OneKeyClock, using the first
     * appkeyList entry's keylockmac for both mac arguments.
     */
    private fun getMackNum(equipment_no:String) {

        val map  = mutableMapOf<String,String>().apply {
            this["equipment_no"] = equipment_no
        }
        HttpManager
            .getInstance()
            .getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .getDeviceList(map)
            .compose(RxSchedulers.observableIO2MainFragment(this))
            .subscribe(object : ResponseObserver<OneLock>() {
                override fun onSuccess(oneLock: OneLock) {
                    // A null or empty appkeyList shows the same toast as a failed request. A null
                    // first entry does nothing.
                    if (oneLock.appkeyList != null && oneLock.appkeyList.isNotEmpty()) {

                        val bean = oneLock.appkeyList[0]
                        if (bean != null)
                        OneKeyClock.openClock(activity!!,equipment_no,bean.keylockmac,bean.keylockmac)
                    }else {
                        ToastUtil.showInBottom(activity!!,"获取mac地址失败！！")
                    }
                }
                override fun onFailure(errorMsg: String) {
                    ToastUtil.showInBottom(getContext(),"获取mac地址失败！！")
                }
            })
    }

    /**
     * Always puts order_no, then picks the detail page by type: 1 opens RentOrderInfoActivity, 2
     * opens MsOrderInfoActivity and 3 opens HotalOrderInfoActivity, each with type as a string.
     * Any other type opens nothing.
     */
    private fun openActivityForType(bean: OrderBean) {
        val bundle = Bundle()
        bundle.putString("order_no",bean.order_no)
        when(bean.type) {
            1 -> {
                bundle.putString("type",bean.type.toString())
                openActivity(RentOrderInfoActivity::class.java,bundle)
            }
            2 -> {
                bundle.putString("type",bean.type.toString())
                openActivity(MsOrderInfoActivity::class.java,bundle)
            }
            3 -> {
                bundle.putString("type",bean.type.toString())
                openActivity(HotalOrderInfoActivity::class.java,bundle)
            }
        }
    }


}
