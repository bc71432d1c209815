package com.lanvevio.user.widget.filter.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * MenuAdapter
 */

public interface MenuAdapter {

    /*
     * 获取所有Menu的数量
     * @return int
     */
    int getMenuCount();

    /**
     * 获取指定位置Menu需要显示的文字
     *
     * @param position Menu的位置
     * @return String
     */
    String getMenuTitle(int position);

    /**
     * 获取指定Menu的底部边距
     *
     * @param position Menu位置
     * @return int
     */
    int getBottomMargin(int position);

    /**
     * 获取指定位置Menu视图
     *
     * @param position Menu位置
     * @param parentContainer 框架的FrameLayout
     * @return View
     */
    View getView(int position, FrameLayout parentContainer);

}
