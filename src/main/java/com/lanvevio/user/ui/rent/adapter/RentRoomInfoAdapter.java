/*
 * Binds each room facility's icon and title into a row, dimming both when the facility is not
 * enabled.
 */
package com.lanvevio.user.ui.rent.adapter;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvevio.user.R;
import com.lanvevio.user.ui.rent.bean.RoomInfoStatusBean;

import java.util.List;

public class RentRoomInfoAdapter extends BaseQuickAdapter<RoomInfoStatusBean, BaseViewHolder> {

    public RentRoomInfoAdapter(List<RoomInfoStatusBean> list) {
        super(R.layout.item_rent_room_info, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomInfoStatusBean item) {

        helper.setImageResource(R.id.ivIcon, item.drawableId);
        ImageView imgView = helper.getView(R.id.ivIcon);
        helper.setText(R.id.tvTitle, item.title);


        // Only the exact string "1" counts as enabled and gives full opacity with dark text; "0"
        // or any other value gives half opacity with grey text. equals is called on isEnable, so
        // it must not be null.
        if (item.isEnable.equals("1")) {
            imgView.setAlpha(1f);
            helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(getContext(), R.color.txt_333_color));
        } else {
            imgView.setAlpha(0.5f);
            helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(getContext(), R.color.txt_999_color));
        }

    }
}
