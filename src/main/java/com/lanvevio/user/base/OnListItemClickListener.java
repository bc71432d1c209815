/*
 * Callback for a click on a list item, given its position, view and data.
 */
package com.lanvevio.user.base;

import android.view.View;

/**
 * list中的item，点击事件
 */

public interface OnListItemClickListener {

    void onItemClick(int position, View view, Object object);

}
