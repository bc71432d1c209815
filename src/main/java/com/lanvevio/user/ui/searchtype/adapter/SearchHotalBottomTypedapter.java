/*
 * Binds each hotel type's icon and title into a row.
 */
package com.lanvevio.user.ui.searchtype.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvevio.user.R;
import com.lanvevio.user.ui.searchtype.bean.HotalBottomType;

import java.util.List;

public class SearchHotalBottomTypedapter extends BaseQuickAdapter<HotalBottomType, BaseViewHolder> {

    public SearchHotalBottomTypedapter(List<HotalBottomType> types) {
        super(R.layout.item_hotal_bottom_type, types);
        // Registers the row's layoutLinerView, so taps on it are delivered to the adapter's
        // child-click listener.
        addChildClickViewIds(R.id.layoutLinerView);
    }


    @Override
    protected void convert(BaseViewHolder helper, HotalBottomType item) {


        helper.setImageResource(R.id.ivHotalType, item.drawableId);

        helper.setText(R.id.tvHotalTitle, item.title);


    }
}
