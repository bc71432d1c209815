/*
 * Binds one OrderBean into an order list row: order number, a room password shown only for status
 * 3, stay dates for non-1 types, a status label, the first image and a title whose type prefix is
 * styled. A strip of action buttons is cleared and rebuilt on every bind from type and status, so
 * a recycled row never keeps old buttons. Each button writes a tag from "1" to "4" onto itself
 * just before calling the shared listener, so the listener can tell the actions apart by the
 * clicked view. A click on the whole row goes to the same listener without a tag being written.
 */
package com.lanvevio.user.ui.launch.me.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.me.bean.OrderBean
import com.lanvevio.user.ui.launch.me.order.MeOnItemChildClickListener
import com.lanvevio.user.widget.calendar.CommonTools
import com.lanvevio.user.widget.city.utils.DensityUtil
import com.cyleto.common.https.APPConfig
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.jaextends.showImageRoundAll
import com.cyleto.common.utils.TextColorSizeHelper
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.Utils
import java.text.SimpleDateFormat

/**
 * The listener is optional, and every click is silently dropped when it is null; isMyHome changes
 * only the label shown for status 3.
 */
class MeOrderIngProvider(val onItemChildClickListener: MeOnItemChildClickListener? = null, val isMyHome: Boolean = false) :
    BaseItemProvider<MeBaseProvider>() {
    /**
     * The multi-type adapter routes items whose type equals ORDER_ING to this provider.
     */
    override val itemViewType: Int get() {
        return MeBaseProvider.ORDER_ING
    }

    //布局
    override val layoutId: Int get() {
        return R.layout.item_me_order_ing
    }

    //mview  mdata 解析数据填充
    override fun convert(baseViewHolder: BaseViewHolder, meBaseProvider: MeBaseProvider) {
        // The item's data must be an OrderBean, or this cast throws.
        var bean = meBaseProvider.data as OrderBean
        baseViewHolder.setText(R.id.tvOrderNum, "订单编号" + bean.order_no)
        // The password needs all three conditions; otherwise the text is cleared so a recycled row
        // does not show another order's password.
        if (bean.password != null && bean.password!="" && bean.status == 3)
        {
            baseViewHolder.setText(R.id.tvRoomPwd, "房间密码:"+bean.password)
        }
        else
        {
            baseViewHolder.setText(R.id.tvRoomPwd, "")
        }
        if (bean.type!=1){
            // Passing false to setGone makes the time row visible; type 1 hides it in the else
            // branch.
            baseViewHolder.setGone(R.id.vvLineTime,false)
            baseViewHolder.setGone(R.id.llLayoutTime,false)

            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // This pattern reads only the leading date, and SimpleDateFormat ignores any trailing
            // text, so a value that also carries a time still parses.
            var startDate = sdf.parse(bean.start_time)
            var endDate = sdf.parse(bean.end_time)
            baseViewHolder.setText(R.id.tvStartYMD, TimeUtils.dateToString(startDate,"yyyy-MM-dd"))
            var startWeek = CommonTools.DateToWeek(startDate)
            baseViewHolder.setText(R.id.tvStartForm, "${startWeek}入住")
            var day = CommonTools.getDayCount(startDate,endDate)
            baseViewHolder.setText(R.id.tvTotalDay, "$day" + "天")
            baseViewHolder.setText(R.id.tvEndYMD, TimeUtils.dateToString(endDate,"yyyy-MM-dd"))
            var endWeek = CommonTools.DateToWeek(endDate)
            baseViewHolder.setText(R.id.tvEndForm, "${endWeek}离店")
        }else{
            baseViewHolder.setGone(R.id.vvLineTime,true)
            baseViewHolder.setGone(R.id.llLayoutTime,true)
        }

        // Status 6 hides both the divider and the whole bottom area; the button strip below is
        // still rebuilt.
        baseViewHolder.setGone(R.id.vvItemBottomLine, bean.status == 6)
        baseViewHolder.setGone(R.id.llBottomAll, bean.status == 6)

        var llBottomBtnCon = baseViewHolder.getView<LinearLayout>(R.id.rlBottomAdd)
        // The strip is cleared here because rows are reused. At most one button layout is added
        // per bind, since the status and type conditions below exclude one another.
        llBottomBtnCon.removeAllViews()

        if (bean.status == 0) {
            var vv = LayoutInflater.from(context).inflate(R.layout.item_order_buttom, null, false)
            vv.findViewById<TextView>(R.id.tvAddButton).text = "立即付款"
            llBottomBtnCon.addView(vv)

            // findViewById on the strip finds the layout just added, because it is the only one
            // present.
            llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton).clickDelay {
                vv.findViewById<TextView>(R.id.tvAddButton).tag = "2"
                onItemChildClickListener?.onItemChildClick(
                    llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton),
                    baseViewHolder.adapterPosition,
                    meBaseProvider
                )
            }

        }
        if (bean.type != 3 && bean.status == 3) {
            //开门
            //如果是酒店的话就不显示开门
            var vv = LayoutInflater.from(context).inflate(R.layout.item_order_buttom, null, false)
            vv.findViewById<TextView>(R.id.tvAddButton).text = "开门"
            llBottomBtnCon.addView(vv)


            llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton).clickDelay {
                vv.findViewById<TextView>(R.id.tvAddButton).tag = "3"
                onItemChildClickListener?.onItemChildClick(
                    llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton),
                    baseViewHolder.adapterPosition,
                    meBaseProvider
                )
            }
        }
        // Types 2 and 3 split status 2: type 3 gets the tag "4" button further down, and the other
        // types get this door button with tag "3".
        if (bean.type != 3 && bean.status == 2) {
            //开门
            //如果是酒店的话就不显示开门
            var vv = LayoutInflater.from(context).inflate(R.layout.item_order_buttom, null, false)
            vv.findViewById<TextView>(R.id.tvAddButton).text = "开门"
            // This full pattern needs a time part in start_time; a value holding only a date makes
            // parse throw here.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val dt = sdf.parse(bean.start_time)
            // The button is added but hidden while the start is still ahead. For example, a start
            // one hour from now keeps it GONE, and it stays gone until a later bind.
            if (dt.time>System.currentTimeMillis())
            {
                vv.findViewById<TextView>(R.id.tvAddButton).visibility = View.GONE
            }
            llBottomBtnCon.addView(vv)


            llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton).clickDelay {
                vv.findViewById<TextView>(R.id.tvAddButton).tag = "3"
                onItemChildClickListener?.onItemChildClick(
                    llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton),
                    baseViewHolder.adapterPosition,
                    meBaseProvider
                )
            }
        }
        if (bean.type == 3 && bean.status == 2) {
            //如果是酒店的话就不显示开门
            //核销
            var vv = LayoutInflater.from(context).inflate(R.layout.item_order_buttom, null, false)
            vv.findViewById<TextView>(R.id.tvAddButton).text = "核销"
            llBottomBtnCon.addView(vv)

            llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton).clickDelay {
                vv.findViewById<TextView>(R.id.tvAddButton).tag = "4"
                onItemChildClickListener?.onItemChildClick(
                    llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton),
                    baseViewHolder.adapterPosition,
                    meBaseProvider
                )
            }
        }

        //5 待评价
        if (bean.status == 5 && bean.type!=1) {
            llBottomBtnCon.removeAllViews()
            //待评价 和 开门
            var vv = LayoutInflater.from(context).inflate(R.layout.item_order_buttom, null, false)
            vv.findViewById<TextView>(R.id.tvAddButton).text = "评价"
            // The second button's text is set, but it ends up GONE, so only the "1" tagged button
            // shows for status 5.
            vv.findViewById<TextView>(R.id.tvAddButton2).visibility = View.VISIBLE
            vv.findViewById<TextView>(R.id.tvAddButton2).text = "开门"
            vv.findViewById<TextView>(R.id.tvAddButton2).visibility = View.GONE
            llBottomBtnCon.addView(vv)

            llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton).clickDelay {
                vv.findViewById<TextView>(R.id.tvAddButton).tag = "1"
                onItemChildClickListener?.onItemChildClick(
                    llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton),
                    baseViewHolder.adapterPosition,
                    meBaseProvider
                )
            }

            llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton2).clickDelay {
                vv.findViewById<TextView>(R.id.tvAddButton2).tag = "3"
                onItemChildClickListener?.onItemChildClick(
                    llBottomBtnCon.findViewById<TextView>(R.id.tvAddButton2),
                    baseViewHolder.adapterPosition,
                    meBaseProvider
                )
            }

        }

        //状态
        var strRoomT = when (bean.status) {
            0 -> "待支付"
            1 -> "待确认"
            2 -> "待入住"
            3 -> if(isMyHome) "使用中" else "已入住"
            5 -> "待评价"
            6 -> "已完成"
            7 -> "退款中"
            8 -> "已退款"
            else -> "非法状态"
        }
        baseViewHolder.setText(R.id.tvOrderRoomStatus, strRoomT)

        //图片
        if (bean.img.size > 0)
            // Only the first image is shown, loaded from the picture host URL joined with its
            // relative url.
            baseViewHolder.getView<ImageView>(R.id.ivOrderRoomSrc).showImageRoundAll(APPConfig.getPicHostUrl() + bean.img[0].url)

        //房间名称
        var roomTypeTitle = when (bean.type) {
            1 -> "租房"
            2 -> "民宿"
            3 -> "酒店"
            else -> "租房"
        }
        var slist1 = ArrayList<TextColorSizeHelper.SpanInfo>()
        // The span targets the type label, which forms the start of the title. For example, type 2
        // builds the title "民宿" followed by room_name, and only those first two characters take
        // the 13dp size and colors.
        slist1.add(
            TextColorSizeHelper.SpanInfo(
                roomTypeTitle,
                DensityUtil.dp2px(Utils.getContext(), 13f),
                ContextCompat.getColor(Utils.getContext(), R.color.color_333),
                ContextCompat.getColor(Utils.getContext(), R.color.all_yellow),
                30,
                false
            )
        )

        baseViewHolder.setText(
            R.id.tvTitle,
            TextColorSizeHelper.getTextSpan(
                Utils.getContext(),
                roomTypeTitle + bean.room_name,
                slist1
            )
        )

        var root = baseViewHolder.getView<View>(R.id.llRootView)
        root.clickDelay {
            // The row's root view is passed as the clicked view, so the listener gets no tag from
            // this path.
            onItemChildClickListener?.onItemChildClick(
                root,
                baseViewHolder.adapterPosition,
                meBaseProvider
            )
        }

    }
}
