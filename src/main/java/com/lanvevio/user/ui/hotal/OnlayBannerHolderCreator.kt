/*
 * Gives the banner in HotalRoomInfoDialog.setData a new OnlayBannerAdapter each time it asks for a
 * holder.
 */
package com.lanvevio.user.ui.hotal

import com.lanvevio.user.ui.launch.home.adapter.OnlayBannerAdapter
import com.cyleto.common.ui.banner.holder.MZHolderCreator

object OnlayBannerHolderCreator : MZHolderCreator<OnlayBannerAdapter> {

    override fun createViewHolder(): OnlayBannerAdapter {
        return OnlayBannerAdapter()
    }

}
