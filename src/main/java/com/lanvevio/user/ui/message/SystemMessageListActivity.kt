/*
 * Lists the user's system messages and opens one in detail when its row is tapped. initView builds
 * the adapter over systemMessageList, adds an empty header view, attaches the adapter to the
 * RecyclerView and then starts getMessageList. getMessageList posts the stored openid to newsList,
 * appends the reply to systemMessageList and refreshes the adapter. A tap on a row's carRootView
 * child reaches onItemChildClick, which passes the message id as the "msgId" extra that
 * SystemMessageContentActivity reads.
 */
package com.lanvevio.user.ui.message

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.message.adapter.SystemMessageListAdapter
import com.lanvevio.user.ui.message.bean.Message
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.Utils

class SystemMessageListActivity : BaseTranActivity(), OnItemChildClickListener {


    override fun getHasTitle(): Boolean = true
    override fun setLayoutId(): Int = R.layout.activity_system_message_list
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar?.setTitle("消息中心")
        systemMessageAdapter = SystemMessageListAdapter(systemMessageList)
        systemMessageAdapter!!.setOnItemChildClickListener(this)
        // The header is a bare View made with the app context and given no content here.
        val headView = View(Utils.getContext())
        systemMessageAdapter!!.addHeaderView(headView)
        val rvMessageList = findViewById<RecyclerView>(R.id.recyclerViewMessageList)
        rvMessageList?.layoutManager = LinearLayoutManager(Utils.getContext())
        rvMessageList?.adapter = systemMessageAdapter
        //查询消息列表
        getMessageList()
    }

    /**
     * The list handed to the adapter; each getMessageList call appends to it and never clears it.
     */
    private var systemMessageList: ArrayList<Message> = ArrayList()
    /**
     * Null until initView runs, and the success callback dereferences it with !!, so
     * getMessageList must only start after the adapter is built.
     */
    private var systemMessageAdapter:SystemMessageListAdapter?=null
    /**
     * 查询消息列表
     */
    private fun getMessageList() {
        val param = HashMap<String, String>()
        val openId = SPUtil.getOpenId()
        param["openid"] = openId

        val mRetrofitService = HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
        val observable = mRetrofitService.newsList(param)
        observable
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<List<Message>>() {
                    override fun onSuccess(result: List<Message>?) {
                        result?.let {
                            // A null reply changes nothing; otherwise the entries are appended and
                            // notifyDataSetChanged redraws the rows.
                            systemMessageList.addAll(result)
                            systemMessageAdapter!!.notifyDataSetChanged()
                        }
                    }
                    override fun onFailure(errorMsg: String?) {
                        super.onFailure(errorMsg)
                    }
                })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is cast to Message and its id converted to text, because the detail screen
        // reads the extra with getString.
        val entity = adapter.getItem(position) as Message
        val bundle = Bundle()
        bundle.putString("msgId",entity.id.toString())
        openActivity(SystemMessageContentActivity::class.java,bundle)
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(SystemMessageListActivity::class.java)
    }

    override fun getIsBlack(): Boolean {
        return false
    }

}
