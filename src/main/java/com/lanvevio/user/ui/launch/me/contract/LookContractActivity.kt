/*
 * Shows a contract in a WebView: initData reads an integer id from the launching intent's extras
 * and loads the server's setPdf page for it, with zoom off and JavaScript and DOM storage on. The
 * base activity takes the layout from setLayoutId, the head bar is titled in initView, and the
 * left head-bar button closes the screen.
 */
package com.lanvevio.user.ui.launch.me.contract

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lanvevio.user.R
import com.lanvevio.user.base.BaseTranActivity
import com.cyleto.common.https.APPConfig
import kotlinx.android.synthetic.main.activity_look_contract.*

/**
 * 查看合同
 */
class LookContractActivity : BaseTranActivity() {
    override fun getIsBlack(): Boolean {
        return false
    }
    override fun getHasTitle(): Boolean {
        return true
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_look_contract
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewHeadBar!!.setTitle("查看合同")
    }

    override fun initData() {
        val setting = contentview.getSettings()
        // A cached copy is used even when expired, so a changed contract at the same URL may not
        // be fetched again.
        setting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        setting.loadsImagesAutomatically = true
        setting.loadWithOverviewMode = true
        setting.javaScriptEnabled = true
        setting.useWideViewPort = true
        setting.setSupportZoom(false)
        setting.setBuiltInZoomControls(false)
        setting.domStorageEnabled = true //设置适应Html5
        setting.blockNetworkImage = false // 解决图片不显示
        contentview.setNetworkAvailable(true)

        // With no extras the id is null and the query reads id=null; for id 12 the URL is HOST_URL
        // followed by api/index/setPdf?id=12, joined with no separator.
        val id = intent.extras?.getInt("id")

        // The client is set before loadUrl so the first load already goes through it.
        contentview.setWebViewClient(WebClient())
        contentview.loadUrl("${APPConfig.HOST_URL}api/index/setPdf?id=${id}")

        Log.e("LookContractActivity","${id}")

        //禁用点击 长按等操作
        contentview.setClickable(false)
        contentview.setOnClickListener {  }
        //禁用掉webview的长按事件
        contentview.setOnLongClickListener { true }
        contentview.setOnClickListener(null)

    }



    // Every override only calls super, so links followed in the page open inside this WebView.
    class  WebClient : WebViewClient(){
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return super.shouldOverrideUrlLoading(view, request)

        }



        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }



        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }
    }

    override fun onClickLeft() {
        closeActivity(LookContractActivity::class.java)
    }
}
