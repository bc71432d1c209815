/*
 * Drives a sectioned RecyclerView of three single-choice groups (acreage, highlights, towards),
 * each headed by a title row, followed by a final range row that holds a confirm button. All three
 * list setters must run before the view asks for counts or types, because getItemCount,
 * getItemViewType and binding read every list's size. A flat adapter position is mapped back to a
 * list index by subtracting the rows that come before its group. Binding marks a chip selected
 * from its bean flag or its group's default index, and a click moves the one selection within that
 * group, updating the beans and the shared FilterUtils instance; the confirm button passes 3 to
 * the OnFilterDoneListener.
 */
package com.lanvevio.user.widget.filter.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevio.user.widget.filter.bean.AcreageBean;
import com.lanvevio.user.widget.filter.bean.HighlightsBean;
import com.lanvevio.user.widget.filter.bean.TowardsBean;
import com.lanvevio.user.widget.filter.filter.interfaces.OnFilterDoneListener;
import com.lanvevio.user.widget.filter.filter.typeview.holder.MultiItemHolder;
import com.lanvevio.user.widget.filter.filter.typeview.holder.RangeItemHolder;
import com.lanvevio.user.widget.filter.filter.typeview.holder.TitleViewHolder;
import com.lanvevio.user.widget.filter.filter.util.FilterUtils;

import java.util.List;

/**
 * 面积 亮点  朝向筛选->adapter
 */
public class MultiGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private String serviceId = "0";
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_RANGE = 2;
    /**
     * Adapter positions, not list indices, of the chip currently selected in the acreage,
     * highlight and towards groups; -1 means none has been recorded yet.
     */
    private int seletpositionOne = -1;
    private int seletpositionTwo = -1;
    private int seletpositionThree = -1;

    /**
     * List index that binding treats as selected even when its bean flag is false; a click in the
     * group resets it to -1, so from then on only the bean flags decide.
     */
    private int default_acreage_position;
    private int default_highlight_position;
    private int default_towards_position;
    private List<AcreageBean> acreageList;
    private List<HighlightsBean> highlightList;
    private List<TowardsBean> towardsList;
    OnFilterDoneListener mOnFilterDoneListener;
    /**
     * The TextView last bound or clicked as selected in each group, kept so the next click in that
     * group can clear its highlight directly.
     */
    private TextView multiSelectOne;
    private TextView multiSelectTwo;
    private TextView multiSelectThree;

    public MultiGridAdapter(Context context, OnFilterDoneListener onFilterDoneListener) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mOnFilterDoneListener = onFilterDoneListener;
    }

    /**
     * Only stores the index: unlike setAcreageList it marks no bean and leaves FilterUtils
     * untouched, so it affects later bindings only.
     */
    public void setDefault_acreage_position(int default_acreage_position) {
        this.default_acreage_position = default_acreage_position;
    }

    public void setDefault_highlight_position(int default_highlight_position) {
        this.default_highlight_position = default_highlight_position;
    }

    public void setDefault_towards_position(int default_towards_position) {
        this.default_towards_position = default_towards_position;
    }

    /**
     * The list must be non-empty, and a non-negative default must be a valid index, because
     * get(default) or get(0) runs at once. A default of -1 clears only the first bean's flag; the
     * other beans keep whatever flags they already had.
     */
    public void setAcreageList(List<AcreageBean> acreageList, int default_acreage_position) {
        this.acreageList = acreageList;
        this.default_acreage_position = default_acreage_position;
        if(default_acreage_position > -1){
            this.acreageList.get(default_acreage_position).setSelect(true);
            // Publishes the preselected bean to the shared FilterUtils instance, so the filter
            // already holds it before any click.
            FilterUtils.instance().acreage = this.acreageList.get(default_acreage_position);
        }else{
            this.acreageList.get(0).setSelect(false);
        }
    }

    /**
     * Same rules as setAcreageList, applied to the highlight group and FilterUtils.highlights.
     */
    public void setHighlightList(List<HighlightsBean> highlightList, int default_highlight_position) {
        this.highlightList = highlightList;
        this.default_highlight_position = default_highlight_position;
        if(default_highlight_position > -1){
            this.highlightList.get(default_highlight_position).setSelect(true);
            FilterUtils.instance().highlights = this.highlightList.get(default_highlight_position);
        }else{
            this.highlightList.get(0).setSelect(false);
        }
    }

    /**
     * Same rules as setAcreageList, applied to the towards group and FilterUtils.towards.
     */
    public void setTowardsList(List<TowardsBean> towardsList, int default_towards_position) {
        this.towardsList = towardsList;
        this.default_towards_position = default_towards_position;
        if(default_towards_position > -1){
            this.towardsList.get(default_towards_position).setSelect(true);
            FilterUtils.instance().towards = this.towardsList.get(default_towards_position);
        }else{
            this.towardsList.get(0).setSelect(false);
        }
    }

    /**
     * Each group takes its item count plus one title row. With 3 acreage, 2 highlight and 4
     * towards items, the titles sit at 0, 4 and 7, and the range row sits at 12.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 标题
        int acreage_Count = acreageList.size() + 1;
        int highlight_Count = highlightList.size() + 1;
        int towards_Count = towardsList.size() + 1;
        if (position == 0 || position == acreage_Count) return TYPE_TITLE;
        if (position == acreage_Count + highlight_Count) return TYPE_TITLE;
        // The range row comes one past the last towards item, which getItemCount makes the final
        // position.
        if (position == acreage_Count + highlight_Count + towards_Count) return TYPE_RANGE;
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these three types, so the null result is never returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TitleViewHolder(mContext, parent);
                break;
            case TYPE_ITEM:
                holder = new MultiItemHolder(mContext, parent);
                break;
            case TYPE_RANGE:
                holder = new RangeItemHolder(mContext, parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                // Picks the label using the same boundary sums as getItemViewType: 0, A+1 and
                // A+H+2.
                if (position == 0) {
                    titleViewHolder.bind("面积");
                } else if (position == (acreageList.size() + 1)) {
                    titleViewHolder.bind("房源亮点");
                } else if (position == (acreageList.size() + 1 + (highlightList.size() + 1))) {
                    titleViewHolder.bind("朝向");
                }
                break;
            case TYPE_ITEM:
                MultiItemHolder multiItemHolder = (MultiItemHolder) holder;

                // Acreage items occupy positions 1 through A, so the list index is the position
                // minus the one title row.
                if (position > 0 && position < acreageList.size() + 1) {
                    AcreageBean acreageBean = acreageList.get(position - 1);
                    multiItemHolder.bind(acreageList.get(position - 1).getName(), acreageBean);
                    // Either the bean flag or a matching default index marks the chip selected,
                    // and that view and position are recorded so a later click can unselect it.
                    // Views that pass neither check are cleared explicitly, because a recycled
                    // holder keeps the selected state from its previous binding.
                    if(acreageBean.isSelect()){
                        multiItemHolder.textView.setSelected(true);
                        multiSelectOne = multiItemHolder.textView;
                        seletpositionOne = position;
                    }else if(position-1 == default_acreage_position){
                        multiItemHolder.textView.setSelected(true);
                        multiSelectOne = multiItemHolder.textView;
                        seletpositionOne = position;
                    }else{
                        multiItemHolder.textView.setSelected(false);
                    }
                    // The listener is reattached on every bind, since the holder may now represent
                    // a different position.
                    onItemClick(holder, position);
                } else if (position > acreageList.size() + 1 && position < acreageList.size() + 1 + (highlightList.size() + 1)) {
                    // Highlight items start after the A acreage rows and two titles; with A=3,
                    // position 5 maps to index 0.
                    HighlightsBean highlightsBean =  highlightList.get(position - acreageList.size() - 2);
                    multiItemHolder.bind(highlightList.get(position - acreageList.size() - 2).getName(), highlightsBean);
                    if(highlightsBean.isSelect()){
                        multiItemHolder.textView.setSelected(true);
                        multiSelectTwo = multiItemHolder.textView;
                        seletpositionTwo = position;
                    }else if(position-acreageList.size()- 2 == default_highlight_position){
                        multiItemHolder.textView.setSelected(true);
                        multiSelectTwo = multiItemHolder.textView;
                        seletpositionTwo = position;
                    } else{
                        multiItemHolder.textView.setSelected(false);
                    }
                    onItemClick(holder, position);
                } else if (position > acreageList.size() + 1 + (highlightList.size() + 1) && position < acreageList.size() + 1 + (highlightList.size() + 1) + (towardsList.size() + 1)) {
                    // Towards items follow three titles plus both earlier groups; with A=3 and
                    // H=2, position 8 maps to index 0.
                    TowardsBean towardsBean = towardsList.get(position - acreageList.size() - highlightList.size() - 3);
                    multiItemHolder.bind(towardsList.get(position - acreageList.size() - highlightList.size() - 3).getName(), towardsBean);

                    if(towardsBean.isSelect()){
                        multiItemHolder.textView.setSelected(true);
                        multiSelectThree = multiItemHolder.textView;
                        seletpositionThree = position;
                    }else if(position -acreageList.size()-highlightList.size() - 3 == default_towards_position){
                        multiItemHolder.textView.setSelected(true);
                        multiSelectThree = multiItemHolder.textView;
                        seletpositionThree = position;
                    } else{
                        multiItemHolder.textView.setSelected(false);
                    }
                    onItemClick(holder, position);
                }


                break;
            case TYPE_RANGE:
                RangeItemHolder rangeItemHolder = (RangeItemHolder) holder;
                //数据绑定
                rangeItemHolder.bind();
                // Each bind replaces the confirm listener. It only reports 3, because every
                // selection was already written to FilterUtils when its chip was clicked.
                rangeItemHolder.btnOk.setOnClickListener(view -> {
                    // 点击确定回调
                    if (mOnFilterDoneListener != null) {
                        mOnFilterDoneListener.onFilterDone(3);
                    }


                });
                break;
        }
    }


    /**
     * Gives a chip single-choice behaviour within its group. The captured position selects the
     * group using the same ranges as binding.
     */
    private void onItemClick(RecyclerView.ViewHolder holder, int position) {
        MultiItemHolder multiItemHolder = (MultiItemHolder) holder;
        multiItemHolder.textView.setOnClickListener(v -> {
            if(position > 0 && position < acreageList.size() + 1){
                // Unselects the previous chip's view and its bean, turning the stored adapter
                // position back into a list index. When nothing has been recorded yet (-1), this
                // step is skipped.
                if(multiSelectOne != null && seletpositionOne != -1){
                    multiSelectOne.setSelected(false);
                    acreageList.get(seletpositionOne - 1).setSelect(false);
                }
                multiItemHolder.textView.setSelected(true);
                seletpositionOne = position;
                multiSelectOne = multiItemHolder.textView;
                acreageList.get(position - 1).setSelect(true);
                FilterUtils.instance().acreage = acreageList.get(position - 1);
                // Clearing the default stops later rebinds from highlighting the original default
                // chip next to the newly chosen one.
                default_acreage_position = -1;
            } else if(position > acreageList.size() + 1 && position < acreageList.size() + 1 + (highlightList.size() + 1)){
                if(multiSelectTwo != null && seletpositionTwo != -1){
                    multiSelectTwo.setSelected(false);
                    highlightList.get(seletpositionTwo - acreageList.size() - 2).setSelect(false);
                }
                multiItemHolder.textView.setSelected(true);
                seletpositionTwo = position;
                multiSelectTwo = multiItemHolder.textView;
                highlightList.get(position - acreageList.size() - 2).setSelect(true);
                FilterUtils.instance().highlights = highlightList.get(position - acreageList.size() - 2);
                default_highlight_position = -1;
            } else if(position > acreageList.size() + 1 + (highlightList.size() + 1) && position < acreageList.size() + 1 + (highlightList.size() + 1) + (towardsList.size() + 1)){
                if(multiSelectThree != null && seletpositionThree != -1){
                    multiSelectThree.setSelected(false);
                    towardsList.get(seletpositionThree - acreageList.size() - highlightList.size() - 3).setSelect(false);
                }
                multiItemHolder.textView.setSelected(true);
                seletpositionThree = position;
                multiSelectThree = multiItemHolder.textView;
                towardsList.get(position - acreageList.size() - highlightList.size() - 3).setSelect(true);
                FilterUtils.instance().towards = towardsList.get(position - acreageList.size() - highlightList.size() - 3);
                default_towards_position = -1;
            }
        });

    }


    @Override
    public int getItemCount() {
        // Adds four rows on top of the items: three titles and the range row. In the earlier
        // example, 3+2+4+4 = 13.
        return acreageList.size() + highlightList.size() + towardsList.size() + 4;
    }
}
