/*
 * Shows and manages the sub-accounts of one membership, identified by the numberNo extra. initView
 * connects the list to AddChildAdapter, reads the number and loads the list. The add button checks
 * a phone number, posts it and reloads the whole list on success. A click on a row's child view
 * deletes that row's id on the server, then removes the row from the adapter. Every request
 * carries the stored openid, and its result arrives on the main thread bound to this activity.
 */
package com.lanvevio.user.ui.vipcenter

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.vipcenter.adapter.AddChildAdapter
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.PhoneUtils
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

/**
 * 子账户
 */
class VipCenterAddChildActivity :  BaseTranActivity() , OnItemChildClickListener{

    /**
     * Backing list shared with adapterChild, so changes here must be followed by an adapter
     * notification. Each entry is one sub-account map from the server, and its "id" key is read
     * when deleting.
     */
    private var childList: ArrayList<Map<String, Any>> = ArrayList()
    private var adapterChild: AddChildAdapter? = null
    /**
     * Membership number from the launching intent. It is sent as "number" when listing and as
     * "number_no" when adding.
     */
    private var numberNo = ""

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun getIsBlack(): Boolean {
        return false
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_vip_center_add_child
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar!!.setTitle("子账号")

        adapterChild = AddChildAdapter(childList)
        // Row child clicks come back to this activity, and onItemChildClick turns each one into a
        // delete request.
        adapterChild!!.setOnItemChildClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerViewAddChild)?.let {
            it.layoutManager =LinearLayoutManager(Utils.getContext())
            it.adapter = adapterChild
        }

        val extras = intent.extras
        // If the extra is missing, toString on null gives the text "null", and that text is sent
        // as the number.
        numberNo = extras?.getString("numberNo").toString()
        //会员的子账号
        getChild()

        findViewById<TextView>(R.id.tvBtnAddChildPhone).clickDelay {
            //添加会员
            memberAdd()
        }

    }

    override fun initData() {

    }

    //会员的子账号
    private fun getChild() {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        map["number"] = numberNo
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).memberList(map)
            .compose(RxSchedulers.observableIO2MainAct<ArrayList<Map<String,Any>>>(this))
            .subscribe(object : ResponseObserver<ArrayList<Map<String,Any>>>() {
                // Replaces the whole list with the reply. A null body leaves the rows already
                // shown.
                override fun onSuccess(memberList: ArrayList<Map<String,Any>>?) {
                    memberList?.let{
                        childList.clear()
                        childList.addAll(it)
                        adapterChild!!.notifyDataSetChanged()
                    }
                }


                // A failed load is ignored, so the previous rows stay on screen.
                override fun onFailure(errorMsg: String) {

                }

            })
    }

    //删除会员的子账号
    private fun deleteChild(id: String, position: Int) {
        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        map["id"] = id
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).memberDel(map)
            .compose(RxSchedulers.observableIO2MainAct<Any>(this))
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    // Removes the row of the deleted id, wherever it is now; the reply body is not
                    // read.
                    childList.find { it["id"].toString() == id }?.let { adapterChild!!.remove(it) }
                }

                override fun onFailure(errorMsg: String) {
                    // Nothing is removed locally when the server call fails.
                    ToastUtil.showInBottom(applicationContext, "删除失败!!")
                }

            })
    }

    // 添加会员
    private fun memberAdd() {
        val phoneNum = findViewById<EditText>(R.id.etChildPhoneNum).text.toString()

        // Empty input, or input PhoneUtils rejects, shows a toast and sends no request.
        if (phoneNum.equals("") || !PhoneUtils.isTelPhoneNumber(phoneNum)) {
            ToastUtil.showInBottom(applicationContext, "请输入正确得手机号!")
            return
        }

        val map = HashMap<String, String>()
        map["openid"] = SPUtil.getOpenId()
        map["number_no"] = numberNo
        map["phone"] = phoneNum
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java).memberAdd(map)
            .compose(RxSchedulers.observableIO2MainAct<Int>(this))
            .subscribe(object : ResponseObserver<Int>() {
                override fun onSuccess(isSucc: Int?) {
                    // The reply is an Int flag. Only 1 means the member was added; any other
                    // value, null included, is reported as a failure.
                    if (isSucc == 1) {
                        ToastUtil.showInBottom(applicationContext, "添加成功!!")
                        // Reloads the full list from the server rather than inserting the row
                        // locally, so the server's data and order are shown.
                        getChild()
                    } else {
                        ToastUtil.showInBottom(applicationContext, "添加失败!!")
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // The server or network message is shown as it is.
                    ToastUtil.showInBottom(applicationContext, errorMsg)
                }

            })
    }


    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(VipCenterAddChildActivity::class.java)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Takes the row from the adapter's own data at the clicked position. The cast assumes rows
        // are the maps loaded by getChild.
        val child = adapter.data[position] as Map<String,Any>
        deleteChild(child["id"].toString(), position)
    }
}
