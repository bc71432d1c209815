/*
 * Draws a two-tab header with a "look more" link for the home list. Tapping either tab stores its
 * index, swaps the text colors and hint markers, then passes the tap to childClickListener. The
 * "look more" handler reads that stored index to choose which screen to open.
 */
package com.lanvevio.user.ui.launch.home.adapter.provider

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R
import com.lanvevio.user.ui.filter.FilterActivity
import com.lanvevio.user.ui.searchtype.RentHotalMsSearchActivity
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.utils.Utils

class LookMoreProvider(var childClickListener: View.OnClickListener, override val itemViewType:Int) :
    BaseItemProvider<HomeBaseProvider>() {

    /**
     * Selected tab: 0 for tvHit, 1 for tvHit1. It lives on the provider, not the view holder, so
     * every row this provider binds shares it.
     */
    var currentIndex = 0

    var selectColor = Color.parseColor("#36B76C")

    var nomalColor = Color.parseColor("#181818")

    override val layoutId: Int get() {
        return R.layout.layout_adapter_home_item_look_more
    }

    /**
     * Binding only attaches click handlers. Colors and hints are not restored from currentIndex
     * here, so they change only when a tab is tapped.
     */
    override fun convert(baseViewHolder: BaseViewHolder, providerMultiEntity: HomeBaseProvider) {
        baseViewHolder.getView<View>(R.id.tvHit).let {
            it.clickDelay {
                currentIndex = 0
                baseViewHolder.setTextColor(R.id.tvHit,selectColor)
                baseViewHolder.setTextColor(R.id.tvHit1,nomalColor)
                baseViewHolder.setVisible(R.id.hint1,true)
                baseViewHolder.setVisible(R.id.hint2,false)
                // The tap is forwarded after currentIndex is updated, so the listener already sees
                // the new tab.
                childClickListener.onClick(it)
            }
        }

        baseViewHolder.getView<View>(R.id.tvHit1).let {
            it.clickDelay {
                currentIndex = 1
                baseViewHolder.setTextColor(R.id.tvHit,nomalColor)
                baseViewHolder.setTextColor(R.id.tvHit1,selectColor)
                baseViewHolder.setVisible(R.id.hint1,false)
                baseViewHolder.setVisible(R.id.hint2,true)
                childClickListener.onClick(it)
            }
        }

        // Index 0 opens the search screen with searchType 0. Any other value opens the filter
        // screen without extras.
        baseViewHolder.getView<View>(R.id.tvLookMore).setOnClickListener {
            if (currentIndex==0){
                val bundle = Bundle()
                bundle.putInt("searchType", 0)
                // Started from the application context, so a new task is required
                Utils.getContext().startActivity(
                    Intent(Utils.getContext(), RentHotalMsSearchActivity::class.java)
                        .putExtras(bundle)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }else{
                Utils.getContext().startActivity(
                    Intent(Utils.getContext(), FilterActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
