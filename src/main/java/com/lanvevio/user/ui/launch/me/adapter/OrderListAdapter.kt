/*
 * Lists ongoing orders with a single provider, which is given the listener and the isMyHome flag.
 */
package com.lanvevio.user.ui.launch.me.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.lanvevio.user.ui.launch.me.adapter.provider.MeBaseProvider
import com.lanvevio.user.ui.launch.me.adapter.provider.MeOrderIngProvider
import com.lanvevio.user.ui.launch.me.order.MeOnItemChildClickListener

class OrderListAdapter(
    isMyHome: Boolean = false,
    onItemChildClickListener: MeOnItemChildClickListener,
) : BaseProviderMultiAdapter<MeBaseProvider>() {

    init {
        addItemProvider(MeOrderIngProvider(onItemChildClickListener, isMyHome ))
    }

    override fun getItemType(list: List<MeBaseProvider>, position: Int): Int {
        // Every position maps to ORDER_ING, the only type registered here, whatever the item's own
        // type is.
        return MeBaseProvider.ORDER_ING
    }
}
