/*
 * Shows mixed search results in one list; each SearchProvider's type picks its row binder, rental
 * or hotel, and both pass row taps to the shared childClickListener.
 */
package com.lanvevio.user.ui.searchtype.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.lanvevio.user.base.OnListItemClickListener
import com.lanvevio.user.ui.searchtype.adapter.provider.SearchHotalProvider
import com.lanvevio.user.ui.searchtype.adapter.provider.SearchProvider
import com.lanvevio.user.ui.searchtype.adapter.provider.SearchRentProvider

class SearchAdapter(childClickListener: OnListItemClickListener) :
    BaseProviderMultiAdapter<SearchProvider>(), LoadMoreModule {
    init {
        addItemProvider(SearchRentProvider(childClickListener, SearchProvider.TYPE_RENT))
        // false keeps the bottom divider hidden on hotel rows.
        addItemProvider(SearchHotalProvider(childClickListener, SearchProvider.TYPE_HOTEL, false))
    }

    override fun getItemType(
        data: List<SearchProvider>,
        position: Int
    ): Int {
        // Matched against each registered provider's itemViewType to choose the row binder.
        return data[position].type
    }

}
