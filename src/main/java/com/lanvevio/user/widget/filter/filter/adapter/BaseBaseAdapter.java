package com.lanvevio.user.widget.filter.filter.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a replaceable list; setList swaps the rows and redraws.
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseBaseAdapter(List<T> list, Context context) {
        this.context = context;
        setList(list);
    }

    /**
     * Keeps the caller's list (null reads as empty) and redraws.
     */
    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
