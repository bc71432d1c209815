/*
 * Shows one system message in full. initView reads the "msgId" extra into msgId and then calls
 * getMessageContent, which posts the stored openid and the msgId as news_id to newsDetails. The
 * title, time and HTML body are then filled from the first message in the reply. msgId must be set
 * before the request builds its parameters, so the read in initView comes first. With no extras,
 * no request is made and the text views keep their layout contents.
 */
package com.lanvevio.user.ui.message

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.message.bean.Message
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.utils.SPUtil

/**
 * 系统消息详情
 *
 */
class SystemMessageContentActivity : BaseTranActivity() {
    /**
     * Sent as news_id; it stays empty until initView reads it from the extras.
     */
    var msgId:String=""

    override fun getHasTitle(): Boolean {
        return true
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_system_message_content
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()!!.setTitle("消息详情")

        intent?.let {
            when(it.extras){
                null->{

                }
                else->{
                    msgId = it.extras?.getString("msgId").toString()
                    //查询消息详情
                    getMessageContent()
                }
            }
        }
    }

    /**
     * 查询消息详情
     */
    private fun getMessageContent() {
        val param = HashMap<String, String>()
        val openId = SPUtil.getOpenId()
        param["openid"] = openId
        param["news_id"] = msgId

        val mRetrofitService = HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
        val observable = mRetrofitService.newsDetails(param)
        observable
                .compose(RxSchedulers.observableIO2MainAct(this))
                .subscribe(object : ResponseObserver<ArrayList<Message>>() {
                    override fun onSuccess(result: ArrayList<Message>?) {
                        result?.let {
                            // The reply is a list and only its first entry is shown; an empty list
                            // leaves the screen unchanged because getOrNull(0) returns null.
                            val message = result.getOrNull(0)
                            message?.let {
                                findViewById<TextView>(R.id.tvMessageTitle).text = it?.name
                                findViewById<TextView>(R.id.tvMessageTime).text = it?.create_time
                                // The info field is parsed as HTML, so its tags become formatting
                                // instead of literal text in the body view.
                                findViewById<TextView>(R.id.tvMessageContent).text = Html.fromHtml(it?.info)
                            }
                        }
                    }
                    // On failure only the base observer's handling runs, so the views keep
                    // whatever they showed before.
                    override fun onFailure(errorMsg: String?) {
                        super.onFailure(errorMsg)
                    }
                })
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(SystemMessageContentActivity::class.java)
    }

    override fun getIsBlack(): Boolean {
        return false
    }
}
