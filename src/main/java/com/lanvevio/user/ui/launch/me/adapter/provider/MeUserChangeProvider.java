/*
 * Draws the USER_CHANGE rows of the profile list as fixed menu entries. The icon and title come
 * from the row's adapter position minus one, so the first menu entry is expected at adapter
 * position 1. A tap on the row passes that same shifted position, with an empty string as data, to
 * the listener given at construction.
 */
package com.lanvevio.user.ui.launch.me.adapter.provider;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvevio.user.R;
import com.lanvevio.user.ui.launch.me.order.MeOnItemChildClickListener;

public class MeUserChangeProvider extends BaseItemProvider<MeBaseProvider> {
    MeOnItemChildClickListener childClickListener;


    public MeUserChangeProvider(MeOnItemChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @Override
    public int getItemViewType() {
        return MeBaseProvider.USER_CHANGE;
    }

    @Override
    public void convert(BaseViewHolder helper, MeBaseProvider item) {
        int adapterPosition = helper.getAdapterPosition();
        // Example: the row at adapter position 3 gets position 2, so it shows the real-name
        // verification entry and reports 2 when tapped.
        int position = adapterPosition - 1;
        // position is captured at bind time, so a click reports the index from the last bind, not
        // the row's current place.
        helper.itemView.setOnClickListener(v -> {
            childClickListener.onItemChildClick(v, position, "");
        });
        switch (position) {
            case 0:
                helper.setImageResource(R.id.ivIcon, R.mipmap.icon_user);
                helper.setText(R.id.tvTitle, "个人资料");
                break;
            case 1:
                helper.setImageResource(R.id.ivIcon, R.mipmap.icon_house);
                helper.setText(R.id.tvTitle, "我的房间");
                break;
            case 2:
                helper.setImageResource(R.id.ivIcon, R.mipmap.icon_true);
                helper.setText(R.id.tvTitle, "实名认证");
                break;
            case 3:
                helper.setImageResource(R.id.ivIcon, R.mipmap.icon_phone);
                helper.setText(R.id.tvTitle, "绑定手机号");
                break;
            case 4:
                helper.setImageResource(R.id.ivIcon, R.mipmap.icon_wait);
                helper.setText(R.id.tvTitle, "联系客服");
                break;
            case 5:
                helper.setImageResource(R.id.ivIcon, R.mipmap.icon_colle);
                helper.setText(R.id.tvTitle, "我的收藏");
                break;
            case 6:
                helper.setImageResource(R.id.ivIcon, R.mipmap.icon_wall);
                helper.setText(R.id.tvTitle, "我的钱包");
                break;
            case 7:
                helper.setImageResource(R.id.ivIcon, R.mipmap.icon_sig);
                helper.setText(R.id.tvTitle, "待签合同");
                break;
            // Positions outside 0 to 7 set neither icon nor title, so a recycled view keeps
            // whatever its earlier bind left.
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_me_user_change;
    }
}
