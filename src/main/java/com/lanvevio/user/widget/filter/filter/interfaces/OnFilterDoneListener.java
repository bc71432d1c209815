/*
 * Callbacks a filter panel fires when it is confirmed or reset, identified by panel position.
 */
package com.lanvevio.user.widget.filter.filter.interfaces;

public interface OnFilterDoneListener {


    void onFilterDone(int position);

    void onFilterReset(int position);


}
