/*
 * Shows a section title, and the inflated holder_title view must itself be a TextView because bind
 * casts itemView directly.
 */
package com.lanvevio.user.widget.filter.filter.typeview.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevio.user.R;
import com.lanvevio.user.widget.filter.filter.util.DpUtils;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TitleViewHolder(Context context, ViewGroup parent) {
        super(DpUtils.infalte(context, R.layout.holder_title, parent));
    }

    /**
     * Each bind only replaces the text and sets no click handling.
     */
    public void bind(String title) {
        ((TextView) itemView).setText(title);
    }
}
