/*
 * Callbacks for filter panel confirm and reset by position, plus collection and phone actions
 * taking a number string.
 */
package com.lanvevio.user.widget.filter.filter.interfaces;

public interface OnEFilterDoneListener {


    void onFilterDone(int position);

    void onFilterReset(int position);

    void onCollection(String collectionsnumber);

    void onPhone(String collectionsnumber);
}
