/*
 * Shows one room's details in a bottom sheet sized to the screen height minus the status bar and a
 * 30dp gap. setDialogContentView must run first: it inflates the layout, wires the buttons to the
 * OnEFilterDoneListener and creates the adapter that setData later notifies. setData fills the
 * facility grid, the image banner, the name, the price and the favourite state, and setHotelInfo
 * fills the stay-rules block. roomList and bannerData are shared across these calls, and dismiss
 * empties them, drops the adapter and pauses the banner.
 */
package com.lanvevio.user.ui.hotal

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanvevio.user.R
import com.lanvevio.user.ui.rent.adapter.RentRoomInfoAdapter
import com.lanvevio.user.ui.rent.bean.AllRoomInfoBean
import com.lanvevio.user.ui.rent.bean.RoomInfoBean
import com.lanvevio.user.ui.rent.bean.RoomInfoEnu
import com.lanvevio.user.ui.rent.bean.RoomInfoStatusBean
import com.lanvevio.user.widget.city.utils.DensityUtil
import com.lanvevio.user.widget.filter.filter.interfaces.OnEFilterDoneListener
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.ui.banner.MZBannerView
import com.cyleto.common.utils.Utils
import me.jessyan.autosize.utils.ScreenUtils

class HotalRoomInfoDialog constructor(context: Context) : BottomSheetDialog(context) {

    /**
     * Set in setDialogContentView and nulled in dismiss, so setData works only between those two
     * calls.
     */
    private var rentRoomInfoAdapter: RentRoomInfoAdapter? = null
    private val roomList = arrayListOf<RoomInfoStatusBean>()
    private val bannerData = arrayListOf<String>()
    /**
     * Favourite flag: 0 shows the unfavourited icon and label, and any other value shows the
     * favourited ones.
     */
    private var mCollection = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var height: Int = getScreenHeight(context)
        // A reported height of zero falls back to 1920 px.
        if (height == 0) {
            height = 1920
        }
        val statusBarHeight = ScreenUtils.getStatusBarHeight()
        // Example: a 2340 px screen, a 72 px status bar and 30dp at density 3 (90 px) give 2340 -
        // 72 - 90 = 2178 px of sheet height.
        window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height - statusBarHeight - DensityUtil.dp2px(context, 30f))
        window!!.setGravity(Gravity.BOTTOM)
    }

    fun setDialogContentView(res: Int, onFilterDoneListener: OnEFilterDoneListener) {
        super.setContentView(res)
        //透明背景，设置状态
        val bottomSheet =
            this.delegate.findViewById<View>(R.id.design_bottom_sheet)
        // Clears the sheet container's background so only the inflated layout's own background
        // shows.
        bottomSheet!!.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
        val behavior = BottomSheetBehavior.from<View>(bottomSheet)
        // Opens fully expanded instead of at the collapsed peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED) //展开

        // The adapter keeps this same roomList instance, so setData only has to append and notify.
        rentRoomInfoAdapter = RentRoomInfoAdapter(roomList)
        findViewById<RecyclerView>(R.id.recyclerViewRoomInfo).layoutManager =
            GridLayoutManager(Utils.getContext(), 4)
        findViewById<RecyclerView>(R.id.recyclerViewRoomInfo).adapter = rentRoomInfoAdapter

        findViewById<MZBannerView>(R.id.topHotalBanner).setIndicatorRes(R.drawable.indicator_normal_y,
                                                                        R.drawable.indicator_selected_y)

        findViewById<ImageView>(R.id.img_close).clickDelay {
            dismiss()
        }
        findViewById<TextView>(R.id.tvNowReserve).clickDelay {
            onFilterDoneListener.onFilterDone(1)
        }
        findViewById<LinearLayout>(R.id.llBtnShouChang).clickDelay{
            onFilterDoneListener.onCollection("")
            // The listener is notified before the flag flips, so it cannot read the new state from
            // this dialog. 0 becomes 1, and any other value becomes 0.
            mCollection = if (mCollection == 0) 1 else 0
            if (mCollection == 0) {
                findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.shoucang_nomal))
                findViewById<TextView>(R.id.tvShouChange).text = "收藏"
            } else {
                findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.shoucang_select))
                findViewById<TextView>(R.id.tvShouChange).text = "已收藏"
            }
        }
        findViewById<LinearLayout>(R.id.llBtnPhone).clickDelay{
            onFilterDoneListener.onPhone("")
        }
    }

    fun setData(roomInfoBean: RoomInfoBean, collection: Int) {
        mCollection = collection
        // Appends to the list and does not replace it, so calling setData again before dismiss
        // adds the facilities twice.
        roomList.addAll(RoomInfoEnu.getRoomStatusList(roomInfoBean.facilities as ArrayList<String>))
        rentRoomInfoAdapter!!.notifyDataSetChanged()
        val preBanner = roomInfoBean.img
        // Without images the banner keeps its previous pages. bannerData is cleared before
        // refilling, so repeated calls do not stack URLs.
        if (null != preBanner) {
            bannerData.clear()
            for (bean in preBanner) {
                bannerData.add(bean.url)
            }
            findViewById<MZBannerView>(R.id.topHotalBanner).setPages(bannerData,
                                                                     OnlayBannerHolderCreator)
            findViewById<MZBannerView>(R.id.topHotalBanner).start()
        }
        findViewById<TextView>(R.id.tvRoomName).text = roomInfoBean.room_name
        findViewById<TextView>(R.id.tvRoomMoney).text = roomInfoBean.price
        // Uses the value passed in under the same 0 or not-0 rule as the toggle.
        if (collection == 0) {
            findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.shoucang_nomal))
            findViewById<TextView>(R.id.tvShouChange).text = "收藏"
        } else {
            findViewById<ImageView>(R.id.ivShouCHang).setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.shoucang_select))
            findViewById<TextView>(R.id.tvShouChange).text = "已收藏"
        }
    }

    fun setHotelInfo(roomInfoBean: AllRoomInfoBean) {
        val roomInfoView = findViewById<View>(R.id.layoutRoomInfo)
        // If the layout has no layoutRoomInfo view, nothing is filled and no error is raised.
        roomInfoView?.apply {
            // time needs at least two entries: check-in first, then check-out.
            findViewById<TextView>(R.id.tvInOrOutTime).text =
                roomInfoBean.time[0] + "以后入住，" + roomInfoBean.time[1] + "以前离店"
            findViewById<TextView>(R.id.tvOutRoomRemark).text = roomInfoBean.retreat_info
            findViewById<TextView>(R.id.tvHotalIntroduction).text = roomInfoBean.info
            // Only 1 counts as allowed here and in the next field; any other value shows the
            // refusal text.
            findViewById<TextView>(R.id.tvIsPet).text =
                if (roomInfoBean.pets == 1) "可携带宠物" else "不可携带宠物"
            findViewById<TextView>(R.id.tvIsChild).text =
                if (roomInfoBean.child == 1) "接受18岁及以下客人" else "不接受18岁及以下客人"
        }
    }

    /**
     * 屏幕高度
     */
    private fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outPoint = Point()
        windowManager.defaultDisplay.getSize(outPoint)
        // Returns the height in pixels that Display.getSize reports.
        return outPoint.y
    }

    override fun dismiss() {
        super.dismiss()
        // After this, the dialog needs setDialogContentView again before setData can run.
        rentRoomInfoAdapter = null
        roomList.clear()
        // Stops the auto-scroll that setData started.
        findViewById<MZBannerView>(R.id.topHotalBanner).pause()
        bannerData.clear()
    }

}
