/*
 * Acts as the splash screen. The "isFirst" flag in SPUtil picks between two paths. On first run it
 * shows a centred consent dialog with two tappable agreement links, and it only moves on to
 * LaunchActivity after the user accepts. On later runs it waits two seconds and then moves on.
 * Accepting stores false for the flag; declining exits the app without storing anything, so the
 * dialog comes back on the next start.
 */
package com.lanvevio.user.ui.start

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.lanvevio.user.R
import com.lanvevio.user.base.BaseTranFitsSystemActivity
import com.lanvevio.user.ui.YHXYAct
import com.lanvevio.user.ui.launch.LaunchActivity
import com.lanvevio.user.widget.filter.filter.util.DpUtils
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.ViewManager

class StartActivity : BaseTranFitsSystemActivity() {

    /**
     * Kept as a field so the button handlers can dismiss the same dialog they sit in.
     */
    var mAlertDialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relaunched from the launcher while the app is already running
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
        }
    }

        override fun setLayoutId(): Int {
            return R.layout.activity_main
        }

        override fun getHasTitle(): Boolean {
            return false
        }

        override fun getIsBlack(): Boolean {
            return false
        }

        override fun initView(savedInstanceState: Bundle?) {
            if (SPUtil.getBoolean("isFirst", true)) {
                initDialog()
            } else {
                // Delay of 2000 ms on the root view, then LaunchActivity is opened before this
                // activity is closed.
                findViewById<ConstraintLayout>(R.id.conRootView).postDelayed({
                    openActivity(LaunchActivity::class.java, null)
                    closeActivity(this::class.java, false)
                }, 2000)
            }
        }



    private fun initDialog() {
        var style = SpannableStringBuilder()
        var string =
            "感谢您信任小屋智趣App,您在使用本App之前,请认真阅读[用户协议]和 [隐私政策],了解用户权力和个人信息处理规则"

        //设置文本
        style!!.append(string)
        // Both spans are exactly six characters long: the first runs from index to index + 6 over
        // the first bracketed link, the second from lastIndex - 5 to lastIndex + 1 over the last
        // one, so changing the wording inside the brackets means changing these offsets.
        var index = string.indexOf("[")
        var lastIndex = string.lastIndexOf("]")
        //设置部分文字点击事件
        style!!.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var bundle = Bundle()
                bundle.putInt("type", 1)
                // YHXYAct gets type 1 for the first link and type 0 for the second.
                openActivity(YHXYAct::class.java, bundle)
            }
        }, index, index + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置部分文字颜色
        var blue = ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue))
        style!!.setSpan(blue, index, index + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        style!!.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var bundle1 = Bundle()
                bundle1.putInt("type", 0)
                openActivity(YHXYAct::class.java, bundle1)
            }
        }, lastIndex - 5, lastIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置部分文字颜色
        var blue1 = ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue))
        style!!.setSpan(blue1, lastIndex - 5, lastIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mAlertDialog = AlertDialog.Builder(this, R.style.BottomDialog).create()
        if (mAlertDialog!!.isShowing) {
            mAlertDialog!!.dismiss()
        }
        // The content view and window settings are applied after show(), once the dialog has built
        // its default content, so they replace it rather than being replaced by it.
        mAlertDialog!!.show()
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_dalog_tip_yszc, null)
        val content_tip_text = inflate.findViewById<TextView>(R.id.content_tip_text)
        // Without LinkMovementMethod, the ClickableSpans set above would not receive taps.
        content_tip_text.setMovementMethod(LinkMovementMethod.getInstance())
        content_tip_text.setText(style)
        val tipBtnSubmit = inflate.findViewById<Button>(R.id.tipBtnSubmit)
        tipBtnSubmit.clickDelay{
            mAlertDialog!!.dismiss()
            // Storing false here is what makes the next start take the two-second delay path
            // instead.
            SPUtil.saveBoolean("isFirst", false)
            openActivity(LaunchActivity::class.java, null)
            closeActivity(this::class.java, false)
        }

        val tipBlueSubmit = inflate.findViewById<TextView>(R.id.tipBlueSubmit)
        tipBlueSubmit.clickDelay{
            mAlertDialog!!.dismiss()
            // The flag is left unchanged, so the consent dialog appears again on the next launch.
            ViewManager.getInstance().exitApp(this)
        }

        // Touching outside does not close the dialog, so only the two buttons can.
        mAlertDialog!!.setCanceledOnTouchOutside(false)
        mAlertDialog!!.setContentView(inflate)
        val window = mAlertDialog!!.window
        // Clearing these flags lets the dialog window take focus and work with the input method.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window!!.setGravity(Gravity.CENTER)
        // Full screen width, and a height of 265 dp converted to pixels.
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            DpUtils.dip2px(
                this,
                265f
            )
        )
    }

    /**
     * Nothing to load; all of the screen's work happens in initView.
     */
    override fun initData() {
    }
}
