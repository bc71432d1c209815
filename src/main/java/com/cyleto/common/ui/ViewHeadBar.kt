/*
 * A composite header bar that inflates a left, a middle and a right area into itself and keeps
 * references to their views. Every constructor runs initView, which fills the lateinit fields, so
 * each setter can use them right after construction. The setters switch each area between showing
 * text and showing an image by changing the visibility of its child views, and they also make the
 * area's container visible. Clicks on the areas, and on either "more" view, go to one listener
 * field together with a ViewHeadType that names the area.
 */
package com.cyleto.common.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyleto.common.R
import com.cyleto.common.jaextends.clickDelay

@Suppress("unused")
class ViewHeadBar : LinearLayout {

    /**
     * Private and only used to copy the background onto the inflated root.
     */
    private lateinit var rlParentLayout: RelativeLayout
    lateinit var llLeftLayout: FrameLayout
    lateinit var tvLeft: TextView
    lateinit var ivLeft: ImageView
    lateinit var llMiddleLayout: LinearLayout
    lateinit var ivLogo: ImageView
    lateinit var titleTextView: TextView
    lateinit var llRightLayout: LinearLayout
    /**
     * Returns the right container typed only as View.
     */
    fun getRightLayout(): View {
        return llRightLayout
    }
    lateinit var tvRight: TextView
    lateinit var ivRight: ImageView
    lateinit var ivMore: ImageView
    lateinit var tvMore: TextView

    /**
     * IMAGE_MORE is sent for both ivMore and tvMore, so a listener must check the View argument to
     * tell them apart.
     */
    enum class ViewHeadType { LEFT_DEFAULT, CENTER_TEXT, RIGHT_DEFAULT, IMAGE_MORE }

    /**
     * The click handlers read this field when a click happens, so replacing or clearing it takes
     * effect on the next click, and a null value means clicks are ignored.
     */
    @JvmField var onClickListener: OnClickListener? = null
    /**
     * This overload takes the nested OnClickListener interface, not View.OnClickListener, and it
     * only stores the listener.
     */
    fun setOnClickListener(listener: OnClickListener?) { onClickListener = listener }

    /**
     * All three constructors call initView, which is what makes the lateinit view fields safe to
     * use.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    /**
     * The image is set to GONE so the text takes its place, and the container is shown again in
     * case hideRightLayout hid it.
     */
    fun setRightTextView(text: String) {
        ivRight.visibility = View.GONE
        tvRight.text = text
        tvRight.visibility = View.VISIBLE
        llRightLayout.visibility = View.VISIBLE
    }

    /**
     * Unlike the text setters, this hides ivRight with INVISIBLE, so the image keeps its space
     * next to the text.
     */
    fun setRightTextViewTextColor(color: Int) {
        ivRight.visibility = View.INVISIBLE
        tvRight.setTextColor(color)
        tvRight.visibility = View.VISIBLE
        llRightLayout.visibility = View.VISIBLE
    }

    fun setRightTextView(resId: Int) {
        ivRight.visibility = View.GONE
        tvRight.setText(resId)
        tvRight.visibility = View.VISIBLE
        llRightLayout.visibility = View.VISIBLE
    }

    fun setRightImageView(resDrawable: Int) {
        tvRight.visibility = View.GONE
        ivRight.setImageResource(resDrawable)
        ivRight.visibility = View.VISIBLE
        llRightLayout.visibility = View.VISIBLE
    }

    /**
     * ivMore is shown beside ivRight with 10 pixels of left padding, because setPadding works in
     * pixels, not dp.
     */
    fun setRightHistoryImageView(resDrawable: Int, resHistory: Int) {
        tvRight.visibility = View.GONE
        ivRight.setImageResource(resDrawable)
        ivRight.visibility = View.VISIBLE
        ivMore.visibility = View.VISIBLE
        ivMore.setPadding(10, 0, 0, 0)
        ivMore.setImageResource(resHistory)
        llRightLayout.visibility = View.VISIBLE
    }

    fun setRightImageView(drawable: Drawable) {
        tvRight.visibility = View.GONE
        ivRight.setImageDrawable(drawable)
        ivRight.visibility = View.VISIBLE
        llRightLayout.visibility = View.VISIBLE
    }

    /**
     * The left setters hide the other child with INVISIBLE, not GONE, so the left container keeps
     * room for both the text and the image.
     */
    fun setLeftTextView(text: String) {
        ivLeft.visibility = View.INVISIBLE
        tvLeft.text = text
        tvLeft.visibility = View.VISIBLE
        llLeftLayout.visibility = View.VISIBLE
    }

    /**
     * 是否显示顶部线
     * @param isShow Boolean
     */
    fun showLine(isShow: Boolean) {
        // vvTop is looked up on every call instead of being stored in a field in initView.
        val vvTop = findViewById<View>(R.id.vvTop)
        vvTop.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setLeftTextAndImageView(text: String, imgRes: Int) {
        ivLeft.visibility = View.VISIBLE
        ivLeft.setImageResource(imgRes)
        tvLeft.text = text
        tvLeft.visibility = View.VISIBLE
        llLeftLayout.visibility = View.VISIBLE
    }

    fun getleftTextView(): TextView{
        return tvLeft
    }

    fun setLeftTextView(resId: Int) {
        ivLeft.visibility = View.INVISIBLE
        tvLeft.setText(resId)
        tvLeft.visibility = View.VISIBLE
        llLeftLayout.visibility = View.VISIBLE

    }

    fun setLeftImageView(resDrawable: Int) {
        tvLeft.visibility = View.INVISIBLE
        ivLeft.setImageResource(resDrawable)
        ivLeft.visibility = View.VISIBLE
        llLeftLayout.visibility = View.VISIBLE
    }

    fun setLeftImageView(drawable: Drawable) {
        tvLeft.visibility = View.INVISIBLE
        ivLeft.setImageDrawable(drawable)
        ivLeft.visibility = View.VISIBLE
        llLeftLayout.visibility = View.VISIBLE
    }


    fun setMoreImageView(resDrawable: Int) {
        ivMore.setVisibility(View.VISIBLE)
        ivMore.setImageResource(resDrawable)
    }

    /**
     * Whatever the value of bool, the image and its container are made visible, and only
     * clickability and the enabled state follow the argument.
     */
    fun setRightImageViewClick(bool: Boolean) {
        ivRight.isClickable = bool
        ivRight.isEnabled = bool
        llRightLayout.isClickable = bool
        ivRight.visibility = View.VISIBLE
        llRightLayout.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the container's space in the layout but leaves it unable to take clicks.
     */
    fun hideRightLayout() {
        llRightLayout.visibility = View.INVISIBLE
    }

    fun showRightLayout() {
        llRightLayout.visibility = View.VISIBLE
    }

    /**
     * Only the text is hidden, and ivRight keeps whatever visibility it had before.
     */
    fun showRightImgLayout() {
        llRightLayout.visibility = View.VISIBLE
        tvRight.visibility = View.GONE
    }

    fun hideLeftLayout() {
        llLeftLayout.visibility = View.INVISIBLE
    }

    fun showLeftImageBack() {
        tvLeft.visibility = View.INVISIBLE
        ivLeft.visibility = View.VISIBLE
        llLeftLayout.visibility = View.VISIBLE
    }

    fun inVisibleLeftImageBack() {
        tvLeft.visibility = View.INVISIBLE
        ivLeft.visibility = View.INVISIBLE
        llLeftLayout.visibility = View.INVISIBLE

    }

    fun hideMiddleLayout() {
        llMiddleLayout.visibility = View.INVISIBLE
    }

    fun showImageMore() {
        ivMore.visibility = View.VISIBLE
    }

    fun hideImageMore() {
        ivMore.visibility = View.GONE
    }

    fun showTextViewMore(text: String) {
        tvMore.text = text
        tvMore.visibility = View.VISIBLE
    }

    fun hideTextViewMore() {
        tvMore.visibility = View.GONE
    }

    fun setTitle(title: String) {
        titleTextView.text = title
    }

    fun setTitle(resId: Int) {
        titleTextView.setText(resId)
    }

    /**
     * The resource is applied to both this bar and the inflated root so that both show the same
     * background.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        rlParentLayout.setBackgroundResource(resId)
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        rlParentLayout.setBackgroundColor(color)
    }

    /**
     * Inflating with this as the root adds the layout's views as children of the bar, so every
     * findViewById below has to come after the inflate call.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_head_bar, this)

        rlParentLayout = findViewById<RelativeLayout>(R.id.ViewHeadBar_rlParentLayout)
        llLeftLayout = findViewById<FrameLayout>(R.id.ViewHeadBar_llLeftLayout)
        tvLeft = findViewById<TextView>(R.id.ViewHeadBar_tvLeft)
        ivLeft = findViewById<ImageView>(R.id.ViewHeadBar_ivLeft)

        llMiddleLayout = findViewById<LinearLayout>(R.id.ViewHeadBar_llMiddleLayout)
        titleTextView = findViewById<TextView>(R.id.ViewHeadBar_tvTitle)
        ivLogo = findViewById<ImageView>(R.id.ViewHeadBar_ivLogo)

        llRightLayout = findViewById<LinearLayout>(R.id.ViewHeadBar_llRightLayout)
        tvRight = findViewById<TextView>(R.id.ViewHeadBar_tvRight)
        ivRight = findViewById<ImageView>(R.id.ViewHeadBar_ivRight)
        ivMore = findViewById<ImageView>(R.id.ViewHeadBar_ivMore)
        tvMore = findViewById<TextView>(R.id.ViewHeadBar_tvMore)

        // In the layout editor the views are bound but no click handlers are set up.
        if (isInEditMode) {
            return
        }

        setOnClickListener()
    }

    /**
     * Each area registers through clickDelay, and each handler passes its own view and area type
     * to the current listener.
     */
    private fun setOnClickListener() {
        llMiddleLayout.clickDelay {
            onClickListener?.onClick(llMiddleLayout, ViewHeadType.CENTER_TEXT)
        }
        llLeftLayout.clickDelay {
            onClickListener?.onClick(llLeftLayout, ViewHeadType.LEFT_DEFAULT)
        }
        llRightLayout.clickDelay {
            onClickListener?.onClick(llRightLayout, ViewHeadType.RIGHT_DEFAULT)
        }
        ivMore.clickDelay {
            onClickListener?.onClick(ivMore, ViewHeadType.IMAGE_MORE)
        }
        tvMore.clickDelay {
            onClickListener?.onClick(tvMore, ViewHeadType.IMAGE_MORE)
        }
    }

    /**
     * The nested click interface, which gets the clicked view and the ViewHeadType of its area.
     */
    interface OnClickListener {
        fun onClick(v: View, viewHeadType: ViewHeadType)
    }

}
