/*
 * Binds rent-history entries to rows that show each entry's creation time and its day count.
 */
package com.lanvevio.user.ui.launch.me.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvevio.user.R;
import com.lanvevio.user.ui.launch.me.order.bean.OrderRentHistory;

import java.util.List;

public class RentHistoryAdapter extends BaseQuickAdapter<OrderRentHistory, BaseViewHolder> {
    public RentHistoryAdapter(List<OrderRentHistory> rentHisList) {
        super(R.layout.layout_adapter_order_info_rent_history, rentHisList);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderRentHistory item) {
        // The day count always gets a leading plus, so a day value of 3 shows as +3.
        helper.setText(R.id.tvHisTime, item.getCreate_time())
                .setText(R.id.tvHisAllDay, "+" + item.getDay());
    }
}
