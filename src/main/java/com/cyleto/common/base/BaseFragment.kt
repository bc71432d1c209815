/*
 * Builds a fragment's view in one of two ways: when the subclass reports a title, it inflates a
 * shared head layout and puts the subclass layout inside that layout's container, below a
 * ViewHeadBar whose clicks call overridable hooks; otherwise it inflates the subclass layout
 * directly. onCreateView runs a fixed order: read the flag, pick the layout, bind the head views,
 * insert the content, register with EventBus, then initData and initView. Navigation and fragment
 * helpers delegate to the host BaseActivity captured in onAttach.
 */
package com.cyleto.common.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.cyleto.common.R
import com.cyleto.common.ui.ViewHeadBar
import com.cyleto.common.utils.Utils
import com.cyleto.common.utils.ViewManager
import com.trello.rxlifecycle3.components.support.RxFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseFragment : RxFragment() {
    private var layoutId = 0
    /**
     * Assigned only when hasTitle is true, so a fragment without a title throws
     * UninitializedPropertyAccessException if it touches this.
     */
    protected lateinit var llContainer: LinearLayout
    lateinit var rootView: View
        protected set
    protected lateinit var holdingActivity: BaseActivity
    protected lateinit var viewHeadBar: ViewHeadBar
    private var hasTitle = true
    open fun onClickLeft() {}
    open fun onClickMore() {}
    open fun onClickRight() {}
    open fun onClickTitle() {}

    /**
     * Callers should check this before using viewHeadBar, which stays unassigned when getHasTitle
     * returns false.
     */
    fun isViewHeadBarInit(): Boolean {
        return this::viewHeadBar.isInitialized
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // If the host is not a BaseActivity the cast throws ClassCastException, and if there is no
        // context the !! throws NullPointerException.
        holdingActivity = (getContext() as BaseActivity?)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must come first, because getLayoutId and gainView both branch on hasTitle.
        hasTitle = getHasTitle()
        layoutId = getLayoutId()
        rootView = inflater.inflate(layoutId, container, false)
        gainView()
        try {
            if (hasTitle) {
                // Only the title case inflates the subclass layout here; both branches below make
                // it fill llContainer.
                val view = View.inflate(activity, setFragmentLayoutId(), null)
                if (view.layoutParams is LinearLayout.LayoutParams) {
                    llContainer.addView(
                        view,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                } else {
                    llContainer.addView(
                        view,
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // A failure to inflate or add the content is only logged, so the head layout is
            // returned without its content.
            e.printStackTrace()
        }
        // Paired with unregister in onDestroyView; EventBus throws if the same object registers
        // twice.
        EventBus.getDefault().register(this)
        // Runs after rootView is assigned and before initView, so views can be filled with data
        // loaded here.
        initData()
        initView()
        return rootView
    }

    private fun gainView() {
        if (hasTitle) {
            // These IDs exist in activity_base_head, the layout that getLayoutId returns when
            // hasTitle is true.
            viewHeadBar = rootView.findViewById<View>(R.id.ActivityBaseHead_viewHeadBar) as ViewHeadBar
            llContainer = rootView.findViewById<View>(R.id.ActivityBaseHead_llContainer) as LinearLayout
            viewHeadBar.setOnClickListener(object : ViewHeadBar.OnClickListener {
                override fun onClick(v: View, viewHeadType: ViewHeadBar.ViewHeadType) {
                    // Any other head type falls through to the empty branch and is ignored.
                    when (viewHeadType) {
                        ViewHeadBar.ViewHeadType.CENTER_TEXT ->         // 点击中间TextView
                            onClickTitle()
                        ViewHeadBar.ViewHeadType.LEFT_DEFAULT ->        // 点击左上角
                            onClickLeft()
                        ViewHeadBar.ViewHeadType.RIGHT_DEFAULT ->       // 点击右上角
                            onClickRight()
                        ViewHeadBar.ViewHeadType.IMAGE_MORE ->          //点击右上角 "更多"图标
                            onClickMore()
                        else -> {
                        }
                    }
                }
            })
        }
    }

    /**
     * For example, true returns the shared head layout and the subclass layout is inserted later;
     * false returns setFragmentLayoutId directly.
     */
    protected fun getLayoutId(): Int {
        return if (hasTitle) R.layout.activity_base_head else setFragmentLayoutId()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    fun openActivity(cls: Class<*>, bundle: Bundle?) {
        val openIntent = Intent(holdingActivity.applicationContext, cls)
        if (bundle != null) {
            openIntent.putExtras(bundle)
        }
        // Started through the fragment, then the host applies the push-left transition.
        startActivity(openIntent)
        holdingActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    fun openActivityRes(cls: Class<*>, bundle: Bundle?, code: Int) {
        val openIntent = Intent(holdingActivity.applicationContext, cls)
        if (bundle != null) {
            openIntent.putExtras(bundle)
        }
        // The result comes back to this fragment's onActivityResult with this code.
        startActivityForResult(openIntent, code)
        holdingActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    fun closeActivity(con: Class<*>) {
        // Finishes activities of the given class through ViewManager, so the target need not be
        // the host, which gets the push-right transition.
        ViewManager.getInstance().finishActivity(con)
        holdingActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    protected fun addFragment(fragment: BaseFragment, frameId: Int) {
        // Each fragment helper checks its argument, then hands it to the matching host method with
        // the same name.
        Utils.checkNotNull(fragment)
        holdingActivity.addFragment(fragment, frameId)
    }

    protected fun replaceFragment(fragment: BaseFragment, frameId: Int) {
        Utils.checkNotNull(fragment)
        holdingActivity.replaceFragment(fragment, frameId)
    }

    protected fun hideFragment(fragment: BaseFragment) {
        Utils.checkNotNull(fragment)
        holdingActivity.hideFragment(fragment)
    }

    protected fun showFragment(fragment: BaseFragment) {
        Utils.checkNotNull(fragment)
        holdingActivity.showFragment(fragment)
    }

    protected fun removeFragment(fragment: BaseFragment) {
        Utils.checkNotNull(fragment)
        holdingActivity.removeFragment(fragment)
    }

    protected fun popFragment() {
        holdingActivity.popFragment()
    }

    /**
     * Called twice in the title case: once by getLayoutId and once to inflate the content.
     */
    abstract fun setFragmentLayoutId(): Int
    protected abstract fun getHasTitle(): Boolean

    protected abstract fun initData()

    protected abstract fun initView()

    /**
     * With EventBus's default event inheritance this receives every posted event; subclasses
     * override it to react.
     */
    @Subscribe
    open fun onEventType(eventType: Any) {
    }
}
