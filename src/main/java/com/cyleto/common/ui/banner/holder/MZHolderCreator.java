package com.cyleto.common.ui.banner.holder;

/**
 * Gives MZBannerView the holder for a page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
