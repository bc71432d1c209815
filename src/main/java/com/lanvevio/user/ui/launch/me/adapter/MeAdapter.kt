/*
 * Builds a list whose items pick their own view type: it registers two providers, one given the
 * required listener and one given the optional listener and isMyHome, and getItemType reads each
 * item's type.
 */
package com.lanvevio.user.ui.launch.me.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.lanvevio.user.ui.launch.me.adapter.provider.MeBaseProvider
import com.lanvevio.user.ui.launch.me.adapter.provider.MeOrderIngProvider
import com.lanvevio.user.ui.launch.me.adapter.provider.MeUserChangeProvider
import com.lanvevio.user.ui.launch.me.order.MeOnItemChildClickListener

class MeAdapter(
    childClickListener: MeOnItemChildClickListener,
    meOnItemChildClickListener: MeOnItemChildClickListener? = null,
    isMyHome: Boolean = false,
) : BaseProviderMultiAdapter<MeBaseProvider>() {

    init {
        addItemProvider(MeUserChangeProvider(childClickListener))
        addItemProvider(MeOrderIngProvider(meOnItemChildClickListener, isMyHome))
    }

    override fun getItemType(list: List<MeBaseProvider>, position: Int): Int {
        // Each item's type must equal the type of one of the two registered providers.
        return list[position].type
    }
}
