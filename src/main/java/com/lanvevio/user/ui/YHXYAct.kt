/*
 * Picks the title and the asset file from the "type" extra, then reads the whole file as UTF-8
 * into the content TextView while the view is set up.
 */
package com.lanvevio.user.ui

import android.os.Bundle
import android.widget.TextView
import com.lanvevio.user.R
import com.lanvevio.user.base.BaseTranActivity

/**
 * Shows the user agreement ("type" 1) or the privacy policy ("type" 0) from the app's assets.
 */
class YHXYAct : BaseTranActivity() {

    override fun setLayoutId(): Int = R.layout.activity_yhxy

    override fun getHasTitle(): Boolean = true

    override fun getIsBlack(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        // No extras, no "type" key, or any value other than 1 all give the privacy policy.
        val type = intent.extras?.getInt("type") ?: 0
        viewHeadBar?.setTitle(if (type == 1) "用户协议" else "隐私政策")
        val fileName = if (type == 1) "agreement_user.txt" else "agreement_privacy.txt"
        // use closes the reader once the text is read, even if reading fails.
        findViewById<TextView>(R.id.tvContent).text =
            assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    override fun initData() {
    }

    override fun onClickLeft() {
        super.onClickLeft()
        closeActivity(YHXYAct::class.java)
    }
}
