/*
 * Binds wallet log entries to list rows, labelling each one as income or withdrawal and putting a
 * sign in front of the amount.
 */
package com.lanvevio.user.ui.launch.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvevio.user.R;
import com.lanvevio.user.ui.launch.me.bean.BalanceBean;

import java.util.List;

public class BalanceAdapter extends BaseQuickAdapter<BalanceBean.LogBean, BaseViewHolder> {
    public BalanceAdapter(List<BalanceBean.LogBean> balanceBeanList) {
        super(R.layout.layout_adapter_balance_item, balanceBeanList);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceBean.LogBean item) {
        // Only a type of exactly "1" counts as income. Any other value, such as "2", gets the
        // withdrawal label and a minus sign, so an amount of 50 shows as -50.
        boolean type = item.getType().equals("1");
        helper.setText(R.id.tvMoneyType, type ? "收入到账" : "提现")
                .setText(R.id.tvMoneyInOrOutTime, item.getCreate_time())
                .setText(R.id.tvMoneyNum, (type ? "+" : "-") + item.getMoney());
    }
}
