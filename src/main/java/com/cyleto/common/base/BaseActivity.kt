/*
 * Builds each screen: when getHasTitle() is true, the shared head-bar layout becomes the root and
 * the subclass layout is inflated into its container; otherwise the subclass layout is the root.
 * onCreate reads the title flag first, inflates, wires head-bar taps to the overridable onClick
 * callbacks, then calls initView and initData. Each instance joins ViewManager and the default
 * EventBus in onCreate and leaves both in onDestroy. The remaining helpers open or close
 * activities with slide animations and run fragment transactions with commitAllowingStateLoss.
 */
package com.cyleto.common.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.cyleto.common.R
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.ui.ViewHeadBar
import com.cyleto.common.utils.KeyBoardUtils
import com.cyleto.common.utils.Utils
import com.cyleto.common.utils.ViewManager
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

import me.jessyan.autosize.AutoSizeConfig

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *  baseactivity.
 *
 */
abstract class BaseActivity : RxAppCompatActivity() {

    /**
     * Defaults to true but is overwritten from getHasTitle() at the start of onCreate, before
     * layoutId is read.
     */
    private var hasTitleBar = true
    private var contentLayoutId: Int = 0
    /**
     * Created when the activity is constructed, which happens on the main thread, so posted work
     * runs on the main looper.
     */
    var handler = Handler()
    @JvmField var viewHeadBar: ViewHeadBar? = null
    fun getViewHeadBar() = viewHeadBar
    var llContainer: LinearLayout? = null
    var rootView: View? = null

    /**
     * With a title bar this is the shared head layout, and setLayoutId() is inflated later into
     * llContainer. Without one, the subclass layout is used directly as the root view.
     */
    protected val layoutId: Int
        get() = if (hasTitleBar) {
            R.layout.activity_base_head
        } else setLayoutId()

    protected abstract fun getHasTitle(): Boolean

    /**
     * Receives every posted event. For a CloseEvent whose aClass differs from this activity's
     * class, it asks ViewManager to finish this class without animation, so each registered
     * activity of another class closes itself.
     */
    @Subscribe
    open fun onEventType(eventType: Any) {
        if (eventType is CloseEvent) {
            if (eventType.aClass != this@BaseActivity.javaClass) {
                closeActivityNotAni(this@BaseActivity.javaClass)
            }
        }
    }

    /**
     * Only runs in title-bar mode. The casts and !! rely on activity_base_head containing both
     * ids.
     */
    private fun gainView() {
        if (hasTitleBar) {
            viewHeadBar = findViewById<View>(R.id.ActivityBaseHead_viewHeadBar) as ViewHeadBar
            llContainer = findViewById<View>(R.id.ActivityBaseHead_llContainer) as LinearLayout
            viewHeadBar!!.setOnClickListener(object : ViewHeadBar.OnClickListener {
                override fun onClick(v: View, viewHeadType: ViewHeadBar.ViewHeadType) {
                    // Head-bar types not listed here are ignored.
                    when (viewHeadType) {
                        ViewHeadBar.ViewHeadType.CENTER_TEXT -> onClickTitle()
                        ViewHeadBar.ViewHeadType.LEFT_DEFAULT -> onClickLeft()
                        ViewHeadBar.ViewHeadType.RIGHT_DEFAULT -> onClickRight()
                        ViewHeadBar.ViewHeadType.IMAGE_MORE -> onClickMore()
                        else -> {
                        }
                    }
                }
            })
            // Tapping empty space in the content area dismisses the soft keyboard.
            llContainer!!.clickDelay {
                //隐藏键盘
                KeyBoardUtils.hide(this@BaseActivity)
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before layoutId is read below, because layoutId depends on hasTitleBar.
        hasTitleBar = getHasTitle()
        super.onCreate(savedInstanceState)
        contentLayoutId = layoutId
        rootView = LayoutInflater.from(this).inflate(contentLayoutId, null, false)
        setContentView(rootView)
        gainView()
        try {
            if (hasTitleBar) {
                // Inflated with a null parent, so the view carries no layout params. The is-check
                // is then false and the else branch adds it with MATCH_PARENT in both directions.
                val view: View = View.inflate(this, setLayoutId(), null)
                llContainer!!.run {
                    if (view.layoutParams is LinearLayout.LayoutParams) {
                        addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    } else {
                        addView(view, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    }
                }
            }
        } catch (e: Exception) {
            // A failure while inserting the content is only printed. The finally block still
            // registers the activity and runs the subclass hooks.
            e.printStackTrace()
        } finally {
            ViewManager.getInstance().addActivity(this@BaseActivity)
            initView(savedInstanceState)
            initData()
            // EventBus rejects a subscriber with no @Subscribe method; onEventType provides one.
            // This is paired with unregister in onDestroy.
            EventBus.getDefault().register(this@BaseActivity)
            val instance = AutoSizeConfig.getInstance()
            // Makes AutoSize ignore the system font-scale setting.
            instance.isExcludeFontScale = true
        }

    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this instance from ViewManager so it is not finished again by class-based
        // closes.
        ViewManager.getInstance().finishActivity(this@BaseActivity)
        EventBus.getDefault().unregister(this@BaseActivity)
        hideKeyboard()
    }

    abstract fun setLayoutId(): Int

    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun initData()

    open fun onClickTitle() {

    }

    open fun onClickLeft() {

    }

    open fun onClickMore() {

    }

    open fun onClickRight() {

    }

    /**
     * The Intent is built from applicationContext, and a null bundle adds no extras. The
     * transition slides the new screen in from the right.
     */
    fun openActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(applicationContext, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    fun openActivityRes(cls: Class<*>, bundle: Bundle?, code: Int) {
        val intent = Intent(applicationContext, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, code)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * After starting the target, a true closeOtherActivity hands the target class to
     * ViewManager.openActivityOnly.
     */
    fun openActivity(cls: Class<*>, bundle: Bundle?, closeOtherActivity: Boolean) {
        val intent = Intent(applicationContext, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        if (closeOtherActivity) {
            ViewManager.getInstance().openActivityOnly(cls)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse slide so that going back mirrors the opening animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    fun closeActivity(con: Class<*>) {
        // Hides the keyboard first, while this activity still holds focus.
        hideKeyboard()
        ViewManager.getInstance().finishActivity(con)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    fun closeActivity(con: Class<*>, notAnima: Boolean) {
        // Finishing is delayed by 200 * 2 = 400 ms on the main-thread handler.
        handler.postDelayed({ ViewManager.getInstance().finishActivity(con) }, 200 * 2)

    }

    fun closeActivityNotAni(con: Class<*>) {
        ViewManager.getInstance().finishActivity(con)
    }

    /**
     * Same as openActivityRes, but with no custom transition.
     */
    fun openActivity(cls: Class<*>, bundle: Bundle?, code: Int) {
        val intent = Intent(applicationContext, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, code)
    }

    /**
     * The fragment's simple class name is used as the tag, so later lookups by tag find it.
     */
    fun addFragment(fragment: Fragment, frameId: Int) {
        Utils.checkNotNull(fragment)
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .add(
                frameId,
                fragment,
                fragment.javaClass.simpleName
            )
            .commitAllowingStateLoss()
    }

    /**
     * Replace the fragment in frameId and add the transaction to the back stack.

     */
    fun replaceFragment(fragment: Fragment, frameId: Int) {
        // The simple class name serves as both the tag and the back-stack entry name.
        Utils.checkNotNull(fragment)
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .replace(frameId, fragment, fragment
                .javaClass.simpleName)
            .addToBackStack(fragment
                .javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    fun showFragment(fragment: Fragment) {
        Utils.checkNotNull(fragment)
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .show(fragment)
            .commitAllowingStateLoss()
    }

    fun hideFragment(fragment: Fragment) {
        Utils.checkNotNull(fragment)
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .hide(fragment)
            .commitAllowingStateLoss()
    }

    fun removeFragment(fragment: Fragment) {
        Utils.checkNotNull(fragment)
        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction()
            .remove(fragment)
            .commitAllowingStateLoss()
    }

    fun popFragment() {
        val fragmentManager = supportFragmentManager
        // Pops only when more than one entry exists. With a count of 1 or 0 the activity finishes
        // instead, so the first fragment is never popped into an empty container.
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Does nothing unless the input method is active and a focused view has a window token to
        // hide from.
        if (imm.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

}
