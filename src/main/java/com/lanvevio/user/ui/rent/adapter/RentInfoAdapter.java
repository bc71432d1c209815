/*
 * List adapter that fills each row's FlowLayoutEx with the same four tags, labelled "0 -- tag"
 * through "3 -- tag", whatever the item string is.
 */
package com.lanvevio.user.ui.rent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvevio.user.R;
import com.cyleto.common.ui.FlowLayoutEx;

import java.util.List;

public class RentInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RentInfoAdapter(List<String> list) {
        super(R.layout.layout_adapter_home_item_recommend, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        FlowLayoutEx layout = ((FlowLayoutEx)helper.getView(R.id.layout_flow));

        // Row views are recycled, so earlier tags are cleared first; without this each rebind
        // would add four more.
        layout.removeAllViews();
        for (int i = 0; i < 4; i++) {
            View view = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.layout_item_room_tag,null,true);
            ((TextView) view.findViewById(R.id.tvTag)).setText(i + " -- tag");

            view.setTag(i + "");
            layout.addView(view);
        }
    }
}
