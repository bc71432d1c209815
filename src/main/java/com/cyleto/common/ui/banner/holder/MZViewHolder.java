package com.cyleto.common.ui.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds and fills one banner page. MZBannerView calls createView and then onBind for the same
 * page straight after each other.
 */
public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
