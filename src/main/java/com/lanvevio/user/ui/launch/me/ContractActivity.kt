/*
 * initView parses the contract from the extra, fills in its number, loads its document into the
 * WebView and wires the sign button to signContract. signContract shows the loading box and posts
 * the user's openid and the contract id. On either answer it fades the box and shows a toast. Only
 * success closes the screen, so after a failure the user can press sign again.
 */
package com.lanvevio.user.ui.launch.me

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.me.bean.ContractBean
import com.lanvevio.user.utils.ToastUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.alert.PromptDialog

/**
 * 待签合同: the contract that HomeFragment or MeFragment hands over as ContractBean JSON in the
 * "json" extra. Its document is shown from api/index/setPdf (as LookContractActivity shows it), and
 * the sign button sends contractSet(openid, id); success closes the screen.
 */
class ContractActivity : BaseTranActivity() {

    private var contractBean: ContractBean? = null
    private var promptDialog: PromptDialog? = null

    override fun getHasTitle(): Boolean = true

    override fun getIsBlack(): Boolean = false

    override fun setLayoutId(): Int = R.layout.activity_contract

    override fun initView(savedInstanceState: Bundle?) {
        getViewHeadBar()!!.setTitle("待签合同")
        promptDialog = PromptDialog(this)
        contractBean = GsonUtil.json2Bean(intent.extras?.getString("json"), ContractBean::class.java)

        findViewById<TextView>(R.id.tvContractNo).text = "合同编号：${contractBean?.id}"
        findViewById<WebView>(R.id.wvContract).apply {
            // A plain WebViewClient keeps the document's links and redirects inside this WebView
            // instead of handing them to a browser.
            webViewClient = WebViewClient()
            loadUrl("${APPConfig.HOST_URL}api/index/setPdf?id=${contractBean?.id}")
        }
        findViewById<Button>(R.id.btnSignContract).clickDelay {
            signContract()
        }
    }

    override fun initData() {
    }

    private fun signContract() {
        // Without a parsed contract, the button does nothing and no loading box appears.
        val bean = contractBean ?: return
        promptDialog!!.showLoading("签署中...")
        val map = HashMap<String, String>()
        // The request body is a map of strings, so the numeric id is sent as text.
        map["openid"] = SPUtil.getOpenId()
        map["id"] = bean.id.toString()
        HttpManager.getInstance().getRetrofitService(APPConfig.HOST_URL, HttpApi::class.java)
            .contractSet(map)
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(result: Any?) {
                    // dismiss fades the box out over 200 ms, while the toast and the close go
                    // ahead at once.
                    promptDialog!!.dismiss()
                    ToastUtil.showInBottom(applicationContext, "签署成功")
                    closeActivity(this@ContractActivity.javaClass)
                }

                override fun onFailure(errorMsg: String?) {
                    promptDialog!!.dismiss()
                    ToastUtil.showInBottom(applicationContext, "签署失败 $errorMsg")
                }
            })
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(javaClass)
    }
}
