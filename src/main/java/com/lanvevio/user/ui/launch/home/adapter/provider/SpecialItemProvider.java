/*
 * Draws the home list's SPECIAL rows as a horizontal nested list. The constructor creates one
 * SpecialAdapter with the given child-click listener, and every bind reuses it. On each bind,
 * convert puts the row's data list into that adapter. It then attaches the adapter to the row's
 * RecyclerView with a new horizontal layout manager.
 */
package com.lanvevio.user.ui.launch.home.adapter.provider;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvevio.user.R;
import com.lanvevio.user.ui.launch.home.adapter.SpecialAdapter;
import com.cyleto.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SpecialItemProvider extends BaseItemProvider<HomeBaseProvider> {
    SpecialAdapter adapter;

    public SpecialItemProvider(OnItemChildClickListener childClickListener) {
        adapter = new SpecialAdapter(new ArrayList<>());
        adapter.setOnItemChildClickListener(childClickListener);
    }

    @Override
    public int getItemViewType() {
        return HomeBaseProvider.SPECIAL;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeBaseProvider item) {
        // item.data must be a List, or this raw cast throws ClassCastException; its elements are
        // not checked here.
        List data = (List) item.data;
        adapter.setNewInstance(data);

        RecyclerView recyclerView = helper.findView(R.id.recySpecial);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Utils.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Up to 200 off-screen item views are kept before any are recycled.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_adapter_home_special;
    }
}
