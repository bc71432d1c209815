/*
 * Lets the user pick check-in guests from the family list stored on the server, tick some of them,
 * edit or delete entries, and hand the ticked ones back to the caller. Guests chosen earlier
 * arrive in the extras as checkUserList. Every onResume reloads the list with getFamily and ticks
 * the rows whose id matches one of them. Taps inside a row go to onItemChildClick, which toggles a
 * tick, opens the edit screen or calls deleteUser. The OK button turns the ticked rows into JSON
 * and finishes with result code 995.
 */
package com.lanvevio.user.ui.ms

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.ms.adapter.MsCheckUserListAdapter
import com.lanvevio.user.ui.ms.bean.CheckUserBean
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

class MsCheckUserActivity : BaseTranActivity(), OnItemChildClickListener {
    private var userAdapter: MsCheckUserListAdapter? = null
    /**
     * Rows on screen, passed to the adapter in initView; getUserList refills it and deleteUser
     * shrinks it, each followed by notifyDataSetChanged.
     */
    private var userList = ArrayList<CheckUserBean>()
    /**
     * Guests the caller had already chosen, read once in initView and used only to set isCheck
     * after each reload.
     */
    var checkUserList = ArrayList<CheckUserBean>()
    override fun setLayoutId(): Int {
        return R.layout.activity_ms_check_user_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar!!.setTitle("选择入住人")
        userAdapter = MsCheckUserListAdapter(userList)
        intent.extras?.let {
            // Runs only when extras exist; the value under "checkUserList" is cast to a collection
            // of CheckUserBean and appended.
            checkUserList.addAll(it["checkUserList"] as Collection<CheckUserBean>)
        }
        userAdapter!!.setOnItemChildClickListener(this)

        // If the lookup returns null, the apply block is skipped and no list is attached.
        findViewById<RecyclerView?>(R.id.recyclerViewUserList)
            ?.apply {
                layoutManager = LinearLayoutManager(Utils.getContext())
                adapter = userAdapter
            }

        findViewById<Button>(R.id.btnAddUser).clickDelay {
            val bundle = Bundle()
            // Add mode is sent as type "2", while the edit path sends "1" plus the bean; new
            // entries show up because onResume fetches again on return.
            bundle.putString("type","2")
            openActivity(AddOrChangeUserActivity::class.java,bundle)
        }

        findViewById<Button>(R.id.btnOk).clickDelay {
            val intent = Intent()

            // Keeps only ticked rows, in list order: for rows A, B and C with B and C ticked, the
            // result holds B then C.
            val list = ArrayList<CheckUserBean>().apply {
                userList.forEach { user ->
                    if (user.isCheck)add(user)
                }
            }
            intent.putExtra("userList", GsonUtil.bean2ArrayJson(list))
            // The caller gets code 995 with the JSON under "userList"; leaving through onClickLeft
            // sets no result.
            setResult(995, intent)
            closeActivity(this@MsCheckUserActivity.javaClass)
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every return, so changes made in the add or edit screen appear without
        // further wiring.
        getUserList()
    }

    private fun getUserList() {
        val map: HashMap<String, String> = HashMap()
        map["openid"] = SPUtil.getOpenId()
        val service: HttpApi = HttpManager.getInstance(
        ).getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
        service.getFamily(map)
            .compose(RxSchedulers.observableIO2MainAct(this@MsCheckUserActivity))
            .subscribe(object : ResponseObserver<ArrayList<CheckUserBean>?>() {

                override fun onSuccess(result: ArrayList<CheckUserBean>?) {
                    // Cleared before the null check, so a null result leaves userList empty.
                    userList.clear()
                    result?.let {
                        userList.addAll(result)

                        // Ticks come only from checkUserList: with chosen ids 3 and 7 and server
                        // ids 1, 3 and 5, only the row with id 3 is ticked, and 7 matches nothing.
                        checkUserList.forEach { beanCheck ->
                            repeat(userList.size){ item ->
                                if (beanCheck.id==userList[item].id){
                                    userList[item].isCheck=true
                                }
                            }
                        }
                        userAdapter!!.notifyDataSetChanged()
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    // userList is not touched on failure, so the rows already shown stay.
                    ToastUtil.showInBottom(this@MsCheckUserActivity.getApplicationContext(), errorMsg)
                }
            })
    }

    /**
     * The row of the deleted id is removed, only on success.
     */
    private fun deleteUser(position: Int) {
        // The bean is read before the request so the callback can match on its id and not on
        // position, which may point to another row once the list has been reloaded.
        val bean=userList[position]
        val map: HashMap<String, String> = HashMap()
        map["openid"] = SPUtil.getOpenId()
        map["id"] = bean.id.toString()
        val service: HttpApi = HttpManager.getInstance(
        ).getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
        service.delFamily(map)
            .compose(RxSchedulers.observableIO2MainAct(this@MsCheckUserActivity))
            .subscribe(object : ResponseObserver<Any?>() {
                override fun onSuccess(result: Any?) {
                    ToastUtil.showInBottom(this@MsCheckUserActivity.getApplicationContext(), "删除成功!!");
                    userList.removeAll { it.id == bean.id }
                    userAdapter!!.notifyDataSetChanged()
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtil.showInBottom(this@MsCheckUserActivity.getApplicationContext(), "删除失败!!");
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

    override fun onClickLeft() {
        super.onClickLeft()
        // Closes without setResult, so the caller receives no guest list.
        closeActivity(this@MsCheckUserActivity.javaClass)
    }

    /**
     * position is used as an index straight into userList, the list given to the adapter.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is MsCheckUserListAdapter) {
            when (view.id) {
                R.id.rlRootView -> {
                    // Visits every index and flips isCheck only where it equals position, so one
                    // tap toggles just the tapped row.
                    repeat((userList.size)) {
                        userList[position].run {
                            if (position == it) {
                                userList[position].isCheck = !isCheck
                                return@repeat
                            }
                        }
                    }
                    userAdapter!!.notifyDataSetChanged()
                }
                R.id.ivChange ->{
                    val bean=userList[position]
                    val bundle = Bundle()
                    // The tapped bean goes as a Serializable under "userBean", together with type
                    // "1".
                    bundle.putSerializable("userBean",bean)
                    bundle.putString("type","1")
                    openActivity(AddOrChangeUserActivity::class.java,bundle)
                }
                R.id.ivDelete ->{
                    deleteUser(position)
                }
            }
        }
    }
}
