/*
 * Binds the rent range row. It shows the current start-end pair and sets up a RangeBarView whose
 * callback writes each new pair back into the FilterUtils singleton, so the chosen range outlives
 * this holder.
 */
package com.lanvevio.user.widget.filter.filter.typeview.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevio.user.R;
import com.lanvevio.user.widget.filter.filter.util.DpUtils;
import com.lanvevio.user.widget.filter.filter.util.FilterUtils;
import com.cyleto.common.ui.RangeBarView;

public class RangeItemHolder extends RecyclerView.ViewHolder {
    public RangeBarView viewRangeBar;
    public TextView tvRangeNum;
    public Button btnOk;

    public RangeItemHolder(Context context, ViewGroup parent) {
        super(DpUtils.infalte(context, R.layout.filter_layout_multi_grid_bottom, parent));
    }

    public void bind() {
        viewRangeBar = (RangeBarView) itemView.findViewById(R.id.viewRangeBar);
        tvRangeNum = (TextView) itemView.findViewById(R.id.tvRangeNum);
        btnOk = (Button) itemView.findViewById(R.id.btnOk);
        // With the defaults this shows 300-1000.
        tvRangeNum.setText(FilterUtils.instance().rangeRentStart + "-" + FilterUtils.instance().rangeRentEnd);
        // The bounds of 0 to 5000 and the slice value of 500 come from the singleton, and dragging
        // updates both the label and the shared start and end.
        viewRangeBar.setDatas(FilterUtils.instance().rangeRentMin, FilterUtils.instance().rangeRentMax, FilterUtils.instance().rangeSliceValue, (rangeRentStart, rangeRentEnd) -> {
            tvRangeNum.setText(rangeRentStart + "-" + rangeRentEnd);
            FilterUtils.instance().rangeRentStart = rangeRentStart;
            FilterUtils.instance().rangeRentEnd = rangeRentEnd;
        });

        // The handles are placed from the stored start and end 200 ms later on the view's queue,
        // not during bind itself.
        viewRangeBar.postDelayed(() -> {
            viewRangeBar.setCircleMoveCoordinateByValue(FilterUtils.instance().rangeRentStart, FilterUtils.instance().rangeRentEnd);
        }, 200);
    }
}
