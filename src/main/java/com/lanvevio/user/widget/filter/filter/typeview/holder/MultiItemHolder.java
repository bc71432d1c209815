/*
 * Binds a text row from holder_item like the plain item row but attaches no click listener, so
 * callers reach the checkable text through the public textView field.
 */
package com.lanvevio.user.widget.filter.filter.typeview.holder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevio.user.R;
import com.lanvevio.user.widget.filter.filter.util.DpUtils;
import com.lanvevio.user.widget.filter.filter.view.FilterCheckedTextView;

public class MultiItemHolder extends RecyclerView.ViewHolder {
    public FilterCheckedTextView textView;

    public MultiItemHolder(Context context, ViewGroup parent) {
        super(DpUtils.infalte(context, R.layout.holder_item, parent));
    }

    public void bind(String item, Object data) {
        // textView stays null until the first bind sets it.
        textView = (FilterCheckedTextView) itemView.findViewById(R.id.tv_item);
        textView.setText(item);
        textView.setTag(data);
    }
}
