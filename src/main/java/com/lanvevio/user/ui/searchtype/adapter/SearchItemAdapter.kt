/*
 * Shows a plain list of search strings as tags, one per row in tvTag, and reports taps on tvTag
 * through the adapter's child-click callback.
 */
package com.lanvevio.user.ui.searchtype.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvevio.user.R

class SearchItemAdapter (data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layotu_adapter_top_search_item, data as MutableList<String>) {
    init {
        addChildClickViewIds(R.id.tvTag)
    }

    override fun convert(holder: BaseViewHolder, text: String) {
        holder.setText(R.id.tvTag,text)
    }
}
