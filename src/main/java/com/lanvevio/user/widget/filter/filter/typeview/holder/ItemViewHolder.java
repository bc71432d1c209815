/*
 * Holds one tappable text row of a filter list. It keeps the view built from holder_item, and each
 * bind fills its tv_item text, tags it with the row's data object and attaches the listener passed
 * in at construction.
 */
package com.lanvevio.user.widget.filter.filter.typeview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevio.user.R;
import com.lanvevio.user.widget.filter.filter.util.DpUtils;
import com.lanvevio.user.widget.filter.filter.view.FilterCheckedTextView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private FilterCheckedTextView textView;
    private View.OnClickListener mListener;

    public ItemViewHolder(Context context, ViewGroup parent, View.OnClickListener listener) {
        super(DpUtils.infalte(context, R.layout.holder_item, parent));
        mListener = listener;
    }


    public void bind(String item, Object data) {
        textView = (FilterCheckedTextView) itemView.findViewById(R.id.tv_item);
        textView.setText(item);
        // The tag lets the shared click listener read this row's data from the view it receives as
        // clicked.
        textView.setTag(data);
        textView.setOnClickListener(mListener);
    }
}
