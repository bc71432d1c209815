/*
 * Feeds the home list with two row kinds, each drawn by its own provider: one receives the tag
 * click listener and the other the child click listener. LoadMoreModule adds load-more paging
 * support.
 */
package com.lanvevio.user.ui.launch.home.adapter

import android.view.View
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanvevio.user.ui.launch.home.adapter.provider.HomeBaseProvider
import com.lanvevio.user.ui.launch.home.adapter.provider.LookMoreProvider
import com.lanvevio.user.ui.launch.home.adapter.provider.RecommendProvider

class HomeAdapter(
    tagClickListener: View.OnClickListener,
    childClickListener: OnItemChildClickListener
) : BaseProviderMultiAdapter<HomeBaseProvider>(), LoadMoreModule {
    init {
        addItemProvider(LookMoreProvider(tagClickListener, HomeBaseProvider.LOOKMORE_SPECIAL))
        addItemProvider(RecommendProvider(childClickListener,HomeBaseProvider.SPECIAL))
    }

    /**
     * Each item's own type picks the provider registered under the same constant, LOOKMORE_SPECIAL
     * or SPECIAL.
     */
    override fun getItemType(list: List<HomeBaseProvider>, position: Int): Int
        = list[position].type
}
