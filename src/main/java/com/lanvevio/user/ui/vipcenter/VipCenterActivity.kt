/*
 * Builds a membership page for the signed-in user and rebuilds it on every resume. onResume calls
 * bindPageData, which fetches the user by the stored openid and caches it in beanUser and storage.
 * It then maps the member type to a layout position for initLayoutContent and fires two getRule
 * requests, one for the yearly description and one for the opening price. For a main member,
 * initLayoutContent also calls getChild, whose list response fills childList before
 * initLayoutChild binds it to the recycler view. Every request reads the openid with !!, so each
 * throws if none is stored.
 */
package com.lanvevio.user.ui.vipcenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseWhiteTranActivity
import com.lanvevio.user.ui.login.bean.UserBean
import com.lanvevio.user.ui.vipcenter.adapter.VipChenterChildListAdapter
import com.lanvevio.user.ui.vipcenter.bean.MemberBean
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageUserRoundAll
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

class VipCenterActivity : BaseWhiteTranActivity() {

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return true
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_vip_center
    }

    /**
     * The head bar is styled here once. The page content is filled later, on each resume, from
     * network data.
     */
    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar!!.setLeftImageView(R.drawable.back_white);
        viewHeadBar!!.setBackgroundColor(resources.getColor(R.color.black))
        viewHeadBar!!.titleTextView!!.setTextColor(resources.getColor(R.color.white))
        viewHeadBar!!.setTitle("会员中心")
    }

    /**
     * Fetching in onResume rather than initData reloads membership each time the user returns, for
     * example from the pay or add-child screens.
     */
    override fun onResume() {
        super.onResume()
        bindPageData();
    }

    /**
     * Holds the latest user from getUserInfo. getRule reads it to decide whether the price text
     * applies, and it is set before either getRule call is made.
     */
    var beanUser: UserBean? = null;

    /**
     * Expects pos 1 or 2 only when userBean.member is non-null, which bindPageData guarantees.
     * Otherwise the member!! reads below would throw.
     */
    @SuppressLint("SetTextI18n")
    private fun initLayoutContent(pos: Int, userBean: UserBean) {
        findViewById<TextView>(R.id.tvUserName).text = userBean.real_name;
        findViewById<ImageView>(R.id.ivHeader).showImageUserRoundAll("${userBean.url}", 100);

        // pos 1 is the main (yearly) member and 2 is a child member. Any other value, including 0
        // for no member, shows the non-member layout. The layout of an earlier resume is hidden first.
        for (id in intArrayOf(R.id.layoutMainVip, R.id.layoutChildVip, R.id.layoutNotVip))
            findViewById<View>(id).visibility = View.GONE
        when (pos) {
            1 -> {
                findViewById<View>(R.id.layoutMainVip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVipStatus).text = "${userBean.member!!.end_time} 到期"
                findViewById<TextView>(R.id.tvBayList).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVipRenewal).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBtnNowOpen).text = "查看使用记录"
                findViewById<ImageView>(R.id.ivIsVip).setImageDrawable(resources.getDrawable(R.drawable.wang));
                // Only main members load the child list. Child members see the main account number
                // instead.
                getChild(userBean.member!!.number_no);
            }
            2 -> {
                findViewById<View>(R.id.layoutChildVip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVipStatus).text = "${userBean.member!!.end_time} 到期"
                findViewById<TextView>(R.id.tvBayList).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVipRenewal).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBtnNowOpen).text = "查看使用记录"
                findViewById<ImageView>(R.id.ivIsVip)
                        .setImageDrawable(resources.getDrawable(R.drawable.vip_child));
                // The lookup is scoped to layoutChildVip, so the tvVipHit inside that subtree is
                // found, not one with the same id elsewhere in the activity.
                var tvVipHit = findViewById<View>(R.id.layoutChildVip).findViewById<TextView>(R.id.tvVipHit);
                // With number_no "A1" the hint renders as 您可以使用主账号A1, with A1 in orange through
                // the font tag.
                val main_number = "<font color='#ff6600'>${userBean.member!!.number_no}</font>";
                tvVipHit.text = Html.fromHtml("您可以使用主账号$main_number");
            }
            else -> {
                findViewById<View>(R.id.layoutNotVip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvBayList).visibility = View.GONE
                findViewById<TextView>(R.id.tvVipRenewal).visibility = View.GONE
                findViewById<TextView>(R.id.tvVipStatus).text = "未开通会员/会员已过期"
                // This fixed price is a default. getRule(2) replaces it with the server price once
                // that response arrives.
                findViewById<TextView>(R.id.tvBtnNowOpen).text = "￥2000立即开通"
                findViewById<ImageView>(R.id.ivIsVip)
                        .setImageDrawable(resources.getDrawable(R.drawable.not_vip));
                findViewById<TextView>(R.id.tvBtnNowOpen).clickDelay {
                    ToastUtil.showInBottom(this, "该服务暂未开通")
                }
            }
        }

        // Members get the usage-record action on the same button that non-members use to open a
        // membership.
        if (pos == 1 || pos == 2) {
            //查看使用记录
            findViewById<TextView>(R.id.tvBtnNowOpen).clickDelay {
                val bundle = Bundle();
                bundle.putString("number_no", userBean.member?.number_no);
                openActivity(UsageRecordActivity::class.java, bundle)
            }
        }
        //去开会员
        findViewById<TextView>(R.id.tvVipRenewal).clickDelay {
            openActivity(VipCenterPayActivity::class.java, null)
        }
        //查看账单记录
        findViewById<TextView>(R.id.tvBayList).clickDelay {
            openActivity(VipCenterPayRecordActivity::class.java, null)
        }

    }

    /**
     * Shared by getChild, which refills it, and initLayoutChild, which binds it. It lives as long
     * as the activity, so entries from an earlier resume stay until a new non-null response
     * replaces them.
     */
    private var childList = ArrayList<Map<String, Any>>();
    private var childListAdapter: VipChenterChildListAdapter? = null;
    /**
     * If the list is still empty, one map with a fixed id is added, so the adapter is never given
     * an empty list.
     */
    private fun initLayoutChild(view: View, numberNo: String) {
        if (childList.size <= 0) {
            val map = HashMap<String, Any>();
            map.put("id", "995")
            childList.add(map)
        }
        // A new adapter is built over the same list on each call, replacing whatever the recycler
        // view held before.
        childListAdapter = VipChenterChildListAdapter(childList);
        view.findViewById<RecyclerView>(R.id.recyclerViewChild)?.apply {
            layoutManager = LinearLayoutManager(Utils.getContext())
            adapter = childListAdapter;
        }
        // The number is passed under the key numberNo, unlike the number_no key used for the usage
        // record screen.
        view.findViewById<ImageView>(R.id.ivBtnMoreChild).clickDelay {
            val bundle = Bundle();
            bundle.putString("numberNo", numberNo);
            openActivity(VipCenterAddChildActivity::class.java, bundle)
        }
    }

    private fun getChild(numberNo: String) {
        val map = HashMap<String, String>()
        val openId = SPUtil.getOpenId()
        map["openid"] = openId!!
        map["number"] = numberNo;

        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .memberList(map)
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<ArrayList<Map<String, Any>>?>() {
                    override fun onSuccess(memberList: ArrayList<Map<String, Any>>?) {
                        if (memberList != null) {
                            // A null response leaves childList unchanged, while an empty list
                            // clears it and leads to the single fixed entry in initLayoutChild.
                            childList.clear();
                            childList.addAll(memberList);
                        }

                        // Success and failure both bind the child section, so the list and the add
                        // button are set up for a main member even when the request fails.
                        initLayoutChild(findViewById(R.id.layoutMainVip), numberNo)
                    }

                    override fun onFailure(errorMsg: String) {
                        initLayoutChild(findViewById(R.id.layoutMainVip), numberNo)
                    }
                })
    }


    /**
     * A failed request leaves the page as it was, either the inflated layout on first resume or
     * the previous result.
     */
    private fun bindPageData() {
        val map = HashMap<String, String>()
        val openId = SPUtil.getOpenId()
        map["openid"] = openId!!
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .getUserInfo(map)
                .compose(RxSchedulers.observableIO2MainAct(this@VipCenterActivity))
                .subscribe(object : ResponseObserver<UserBean?>() {
                    override fun onSuccess(userBean: UserBean?) {
                        if (userBean != null) {
                            beanUser = userBean
                            // The fetched user is persisted under the key user_info on every
                            // successful load.
                            SPUtil.saveObject("user_info", userBean)

                            // Mapping: a null member gives 0, type 1 gives 1, type 2 gives 2, and
                            // any other type, such as 3, stays 0 and shows the non-member layout.
                            var mempos = 0;//1:年会员 2：子会员
                            if (userBean.member != null) {
                                when (userBean.member!!.type) {
                                    1 -> {
                                        //年会员
                                        mempos = 1;
                                    }
                                    2 -> {
                                        //子会员
                                        mempos = 2;
                                    }
                                }
                            }
                            initLayoutContent(mempos, userBean);

                            // Both rule requests run independently and may finish in either order.
                            // Each writes a different view, so the order does not matter.
                            getRule(1);//年会员规则
                            getRule(2);//开通价格

                        }
                    }

                    override fun onFailure(errorMsg: String) {}
                })
    }

    /**
     * The type selects the server field: 1 asks for member_info, used as HTML description text,
     * and any other value asks for member, used as the price.
     */
    private fun getRule(type: Int) {
        val map = HashMap<String, String>()
        val openId = SPUtil.getOpenId()
        map["openid"] = openId!!
        map["field"] = if (type == 1) "member_info" else "member"
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
                .getRule(map)
                .compose(RxSchedulers.observableIO2MainAct(this@VipCenterActivity))
                .subscribe(object : ResponseObserver<MemberBean?>() {
                    override fun onSuccess(memberBean: MemberBean?) {
                        if (memberBean != null) {
                            if (type == 1) {
                                var tvYearVipDes = findViewById<TextView>(R.id.tvYearVipDes);
                                tvYearVipDes.text = Html.fromHtml(memberBean.member_info);
                            } else {
                                // The member position is derived again from beanUser the same way
                                // as in bindPageData. A member type of 1 or 2 keeps the
                                // usage-record text on the button.
                                if (beanUser != null) {
                                    var mempos = 0;//1:年会员 2：子会员
                                    if (beanUser!!.member != null) {
                                        when (beanUser!!.member!!.type) {
                                            1 -> {
                                                //年会员
                                                mempos = 1;
                                            }
                                            2 -> {
                                                //子会员
                                                mempos = 2;
                                            }
                                        }
                                    }
                                    // For a non-member with member "1800", the button reads
                                    // ￥1800立即开通, replacing the ￥2000 default.
                                    if (mempos != 1 && mempos != 2) {
                                        findViewById<TextView>(R.id.tvBtnNowOpen).text = "￥${memberBean.member}立即开通"
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String) {}
                })
    }

    /**
     * The base handling runs first, then this activity is closed through closeActivity.
     */
    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(VipCenterActivity::class.java)
    }
}
