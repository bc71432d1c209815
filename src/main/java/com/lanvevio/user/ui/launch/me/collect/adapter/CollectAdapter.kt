/*
 * Shows collected listings in two layouts and picks the rent provider or the hotel-or-stay-home
 * provider for each item from its room_type.
 */
package com.lanvevio.user.ui.launch.me.collect.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.lanvevio.user.R
import com.lanvevio.user.ui.launch.me.collect.adapter.provider.CollectBaseProvider
import com.lanvevio.user.ui.launch.me.collect.adapter.provider.HotelOrStayHomeProvider
import com.lanvevio.user.ui.launch.me.collect.adapter.provider.RentProvider
import com.lanvevio.user.ui.launch.me.collect.bean.CollectBean

class CollectAdapter : BaseProviderMultiAdapter<CollectBaseProvider>() {
    init{
        addItemProvider(RentProvider())
        addItemProvider(HotelOrStayHomeProvider())
        // Taps on rlRootView go to the child click listener set on this adapter.
        addChildClickViewIds(R.id.rlRootView)
    }

    override fun getItemType(list: List<CollectBaseProvider>, pos: Int): Int {
        // Each item's data is cast to CollectBean.DataBean. A room_type of 1 gives Rent, and any
        // other value, such as 2, gives HotelOrStayHome.
        return if ((list[pos]?.data as CollectBean.DataBean).room_type == 1) {
            CollectBaseProvider.Rent
        } else {

            CollectBaseProvider.HotelOrStayHome
        }
    }
}
