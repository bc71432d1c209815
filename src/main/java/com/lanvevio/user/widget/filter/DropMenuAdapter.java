/*
 * Supplies a four-tab drop-down filter menu. Tab titles come from the constructor array, and
 * positions 0 to 3 each build a panel: area/street double list, rent list with a range, unit-type
 * list, and multi-grid. The panels take their data from a FilterBean set beforehand and report
 * completion through the OnFilterDoneListener. Area and street picks are written to
 * FilterUtils.instance() fields. The area panel is built once and kept, so setLeftListData has
 * effect only after position 0 has been requested. When a tapped area has no streets,
 * OnItemGetChildData is asked for them.
 */
package com.lanvevio.user.widget.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvevio.user.widget.filter.bean.AreaBean;
import com.lanvevio.user.widget.filter.bean.FilterBean;
import com.lanvevio.user.widget.filter.bean.RentBean;
import com.lanvevio.user.widget.filter.bean.TownBean;
import com.lanvevio.user.widget.filter.bean.UnitTypeBean;
import com.lanvevio.user.widget.filter.filter.adapter.MenuAdapter;
import com.lanvevio.user.widget.filter.filter.adapter.SimpleTextAdapter;
import com.lanvevio.user.widget.filter.filter.interfaces.OnFilterDoneListener;
import com.lanvevio.user.widget.filter.filter.typeview.FilterCityDoubleListView;
import com.lanvevio.user.widget.filter.filter.typeview.FilterMultiGridView;
import com.lanvevio.user.widget.filter.filter.typeview.FilterOneListView;
import com.lanvevio.user.widget.filter.filter.typeview.FilterOneRangeListView;
import com.lanvevio.user.widget.filter.filter.util.CommonUtil;
import com.lanvevio.user.widget.filter.filter.util.DpUtils;
import com.lanvevio.user.widget.filter.filter.util.FilterUtils;
import com.lanvevio.user.widget.filter.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {
    private final Context mContext;
    private String[] titles;
    private OnFilterDoneListener onFilterDoneListener;
    private FilterBean filterBean;
    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        // The tab count is the length of the titles array, so titles must be non-null.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // The multi-grid tab at position 3 gets no bottom margin. Every other tab gets 90 dp
        // converted to pixels.
        if (position == 3){
            return 0;
        }
        return DpUtils.dpToPx(mContext,90);
    }


    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Any position outside 0 to 3 returns null.
        View view = null;
        switch (position){
            case 0:
                view = createDoubleListView();
                break;
            case 1:
                view = createRentListView();
                break;
            case 2:
                view = createUnitTypeListView();
                break;
            case 3:
                view = createMutiGrid();
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * This must be set before positions 1 and 2 are built, because those builders call getRentList
     * and getUnitTypeList on it directly.
     */
    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
    }

    private View createMutiGrid() {
        // A new grid is built on every request and given the current filterBean.
        FilterMultiGridView mutiGrid = new FilterMultiGridView(mContext);
        mutiGrid.setFilterBean(filterBean).setOnFilterDoneListener(onFilterDoneListener).build();
        return mutiGrid;
    }

    private View createRentListView(){
        FilterOneRangeListView<RentBean> rentListView = new FilterOneRangeListView<>(mContext);
        // The adapter starts with null data, and the rows are supplied by setList below.
        // initCheckedTextView is left empty, so rows get no extra styling.
        rentListView.setSingleListAdapter(new SimpleTextAdapter<RentBean>(null,mContext,false) {
            @Override
            public String provideText(RentBean rentBean) {
                return rentBean.getName();
            }
            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView, int position) {
            }
        }).setOnFilterDoneListener(onFilterDoneListener);
        // The rent list is loaded with 0 as its second argument.
        rentListView.setList(filterBean.getRentList(),0);
        // Range start, end, min, max and slice step all come from the shared FilterUtils instance,
        // so the panel shows whatever range was last stored there.
        rentListView.setRangeData(FilterUtils.instance().rangeRentStart, FilterUtils.instance().rangeRentEnd,
                FilterUtils.instance().rangeRentMin, FilterUtils.instance().rangeRentMax, FilterUtils.instance().rangeSliceValue);
        return rentListView;
    }

    /**
     * 物业类型filter
     * @return
     */
    FilterOneListView<UnitTypeBean> unitTypeListView;
    private View createUnitTypeListView() {
        // Unlike the area panel, a fresh list view is created each time this tab's view is
        // requested.
        unitTypeListView = new FilterOneListView<>(mContext);
        unitTypeListView.setSingleListAdapter(new SimpleTextAdapter<UnitTypeBean>(null,mContext,false) {
            @Override
            public String provideText(UnitTypeBean unitTypeBean) {
                return unitTypeBean.getName();
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView, int position) {
            }
        }).setOnFilterDoneListener(onFilterDoneListener);
        unitTypeListView.setList(filterBean.getUnitTypeList(),0);
        return unitTypeListView;
    }


    /**
     * The callback is consulted only when a tapped area has an empty or missing child list. It may
     * be left null, in which case no child data is requested.
     */
    public void setOnItemGetChildData(OnItemGetChildData onItemGetChildData) {
        this.onItemGetChildData = onItemGetChildData;
    }

    public OnItemGetChildData onItemGetChildData;

    /**
     * Lets the caller load the streets of an area that has none yet. The tapped AreaBean and its
     * list position are passed.
     */
    public interface OnItemGetChildData {
        void onFatherData(AreaBean fatherBean, int position);
    }

    /**
     * 区域/街道筛选
     * @return
     */
    FilterCityDoubleListView<AreaBean, TownBean> comTypeDoubleListView;
    private View createDoubleListView() {
        // The adapters and listeners are attached only on the first build. Later calls reuse the
        // same view and only reset its left background.
        if (comTypeDoubleListView == null) {
            comTypeDoubleListView = new FilterCityDoubleListView<>(mContext);
            comTypeDoubleListView.leftAdapter(new SimpleTextAdapter<AreaBean>(null, mContext, true) {
                @Override
                public String provideText(AreaBean areaBean) {
                    return areaBean.getName();
                }
                @Override
                protected void initCheckedTextView(FilterCheckedTextView checkedTextView, int position) {

                }
            })
                    .rightAdapter(new SimpleTextAdapter<TownBean>(null, mContext, false) {
                        @Override
                        public String provideText(TownBean townBean) {
                            return townBean.getName();
                        }
                        @Override
                        protected void initCheckedTextView(FilterCheckedTextView checkedTextView, int position) {

                        }
                    })
                    .onLeftItemClickListener((fatherBean, position) -> {
                        // The tapped area becomes the selected area and drops the street picked
                        // under another area. For an area with an empty or missing child list the
                        // caller is asked for its children. The list is returned either way, even
                        // when it is empty.
                        ArrayList<TownBean> sonBeanList = fatherBean.getChild();
                        FilterUtils.instance().areaBean = fatherBean;
                        FilterUtils.instance().townBean = null;
                        if (CommonUtil.isEmpty(sonBeanList)) {
                            if (onItemGetChildData != null) {
                                onItemGetChildData.onFatherData(fatherBean, position);
                            }
                        }
                        return sonBeanList;
                    }).onRightItemClickListener((fatherBean, sonBean) -> {
                        // A street tap records the street in shared state. The area was already
                        // stored by the preceding left tap.
                        FilterUtils.instance().townBean = sonBean;
            }).setOnFilterDoneListener(new OnFilterDoneListener() {
                @Override
                public void onFilterDone(int position) {
                    // Completion is forwarded unchanged to the listener given to the constructor.
                    onFilterDoneListener.onFilterDone(position);
                }

                @Override
                public void onFilterReset(int position) {
                    // On reset, the left list is reloaded from the adapter's current data with
                    // position 0 checked. Through setLeftListData this also refills the right list
                    // with the first area's streets.
                    SimpleTextAdapter<AreaBean> areaBeanSimpleTextAdapter = (SimpleTextAdapter<AreaBean>)comTypeDoubleListView.getLeftListView().getAdapter();
                    List<AreaBean> areaBeanList = areaBeanSimpleTextAdapter.getAllData();
                    setLeftListData((ArrayList<AreaBean>)areaBeanList,0);
                }
            });
        }
        // Runs on every request, including reuse of the cached panel.
        comTypeDoubleListView.getLeftListView().setBackgroundColor(Color.parseColor("#ECECEC"));
        return comTypeDoubleListView;
    }


    /**
     * Nothing happens until position 0 has been built. checkPosition must be a valid index into
     * addressList. For checkPosition 2, the left list shows addressList with entry 2 checked.
     * About 100 ms later, the right list shows addressList.get(2).getChild() with position 0. This
     * overload leaves FilterUtils.instance().areaBean unchanged.
     */
    public void setLeftListData(final ArrayList<AreaBean> addressList,final int checkPosition) {
        if (comTypeDoubleListView != null) {
            comTypeDoubleListView.setLeftList(addressList, checkPosition);
            // The right list is filled from a runnable posted to the view with a 100 ms delay,
            // after the left list has been set.
            comTypeDoubleListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    comTypeDoubleListView.setRightList(addressList.get(checkPosition).getChild(),0);
                }
            },100);
        }
    }

    /**
     * This selects the first area and records it as the shared areaBean. It does not fill the
     * right list. An empty addressList throws at get(0) once the panel exists.
     */
    public void setLeftListData(final ArrayList<AreaBean> addressList) {
        if (comTypeDoubleListView != null) {
            comTypeDoubleListView.setLeftList(addressList, 0);
            FilterUtils.instance().areaBean = addressList.get(0);
        }
    }


}
