/*
 * Shows the image URLs passed in the extras under "imagList" as swipeable pages in a ViewPager2,
 * and closes the screen when a child view of any page is clicked.
 */
package com.lanvevio.user.ui.toevaluate

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.lanvevio.user.R
import com.lanvevio.user.base.BaseTranFitsSystemActivity
import com.lanvevio.user.ui.toevaluate.adapter.ViewPageAdapter

/**
 * 查看大图的界面
 */
class ShowImagActivity : BaseTranFitsSystemActivity() {
    override fun getHasTitle(): Boolean = false
    override fun getIsBlack(): Boolean = false

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        intent?.let {
            it.extras?.let {
                // Bundle returns null when the key is missing, and that null list goes to the
                // adapter as is.
                var list = it.getStringArrayList("imagList")
                val adapter = ViewPageAdapter(list)
                val viewPage2 = findViewById<ViewPager2>(R.id.viewpage2ImageList)
                viewPage2.adapter = adapter


                // A tap on a page's child view closes the viewer; its position is ignored.
                adapter.setOnItemChildClickListener { _, _, _ ->
                    closeActivity(javaClass)
                }
            }
        }


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_show_image
    }
}
