/*
 * Drives a ListView of cities whose first two positions are placeholders. Position 0 renders a
 * nested grid of hot cities, position 1 a fixed heading, and later positions a city name with an
 * optional letter heading. getAlpha derives each position's label from its pinyin, and
 * buildLetterIndex records the first position of each label in the caller's letterIndex map.
 * getView compares neighbouring labels to decide where headings show. notifyDataSetChanged
 * rebuilds that map and refreshes the hot grid before the list redraws.
 */
package com.lanvevio.user.widget.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevio.user.R;
import com.lanvevio.user.widget.city.entity.City;
import com.lanvevio.user.widget.city.view.NoScrollGridView;

import java.util.HashMap;
import java.util.List;

/**
 * The full city list. Position 0 is the hot-city grid and position 1 the "全部城市" heading; the
 * sorted cities follow, each letter group opened by its letter. The letter of each group's first
 * row is written into letterIndex (label to list position, "热门" to 0) for the index bar.
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * Receives the city tapped, from the hot grid or the list.
     */
    public interface OnItemCityClick {
        void itemClick(City data);
    }

    /**
     * There are three view types to match getViewTypeCount, so ListView recycles a hot row only
     * into the hot position and a heading only into the heading position.
     */
    private static final int TYPE_HOT = 0;
    private static final int TYPE_ALL_TITLE = 1;
    private static final int TYPE_CITY = 2;

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * This list must hold two leading entries for positions 0 and 1, because getCount, getItem and
     * getAlpha index it directly with no offset.
     */
    private final List<City> allCities;
    private final List<City> hotCities;
    /**
     * The map is the caller's and is cleared and refilled here, so whoever holds it can look up a
     * label's list position.
     */
    private final HashMap<String, Integer> letterIndex;
    private final OnItemCityClick onItemCityClick;
    private HotCityAdapter hotCityAdapter;

    public CityListAdapter(Context context, List<City> allCities, List<City> hotCities,
                           HashMap<String, Integer> letterIndex, OnItemCityClick onItemCityClick) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.allCities = allCities;
        this.hotCities = hotCities;
        this.letterIndex = letterIndex;
        this.onItemCityClick = onItemCityClick;
        buildLetterIndex();
    }

    /**
     * Only the first position of each label is kept. With pinyin "beijing" at 2 and "baoding" at
     * 3, "B" maps to 2.
     */
    private void buildLetterIndex() {
        letterIndex.clear();
        for (int i = 0; i < allCities.size(); i++) {
            String alpha = getAlpha(i);
            if (!letterIndex.containsKey(alpha)) {
                letterIndex.put(alpha, i);
            }
        }
    }

    /**
     * "热门" and "全部" for the two heading rows, else the upper-case first letter of the pinyin.
     */
    private String getAlpha(int position) {
        if (position == 0) {
            return "热门";
        }
        if (position == 1) {
            return "全部";
        }
        // A missing or blank pinyin, or one starting with anything but a Latin letter, is grouped
        // under "#".
        String pinyin = allCities.get(position).pinyin;
        if (pinyin == null || pinyin.trim().isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.trim().charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }

    /**
     * The index and the hot grid are refreshed before the base notify, so they match the data the
     * list is about to redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        buildLetterIndex();
        if (hotCityAdapter != null) {
            hotCityAdapter.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HOT;
        }
        return position == 1 ? TYPE_ALL_TITLE : TYPE_CITY;
    }

    @Override
    public int getCount() {
        return allCities.size();
    }

    @Override
    public City getItem(int position) {
        return allCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_HOT) {
            // The grid and its adapter are made only when a hot row is inflated. A recycled hot
            // row keeps its grid, and hotCityAdapter refers to the most recently made one.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_hot, parent, false);
                NoScrollGridView grid = convertView.findViewById(R.id.gridHotCity);
                hotCityAdapter = new HotCityAdapter();
                grid.setAdapter(hotCityAdapter);
                // The grid position i indexes hotCities directly, since HotCityAdapter shows that
                // list entry for entry.
                grid.setOnItemClickListener((p, v, i, id) -> onItemCityClick.itemClick(hotCities.get(i)));
            }
            return convertView;
        }
        if (type == TYPE_ALL_TITLE) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_title, parent, false);
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_list, parent, false);
        }
        final City city = allCities.get(position);
        TextView tvLetter = convertView.findViewById(R.id.tvLetter);
        TextView tvCityName = convertView.findViewById(R.id.tvCityName);
        // For the first city, at position 2, the previous label is "全部", which no city produces,
        // so that city always shows its letter.
        String alpha = getAlpha(position);
        // The letter heading shows only on the first city of its group.
        if (alpha.equals(getAlpha(position - 1))) {
            tvLetter.setVisibility(View.GONE);
        } else {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(alpha);
        }
        tvCityName.setText(city.cityName);
        // The listener is on the name view, not the whole row. It is set again on every bind, so a
        // recycled view reports the city it now shows.
        tvCityName.setOnClickListener(v -> onItemCityClick.itemClick(city));
        return convertView;
    }

    /**
     * The hot cities from the server, three to a row.
     */
    private class HotCityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // This reads hotCities directly, so changes to that list appear once
            // CityListAdapter.notifyDataSetChanged refreshes this adapter.
            return hotCities.size();
        }

        @Override
        public City getItem(int position) {
            return hotCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_city_hot_grid, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tvCityName)).setText(hotCities.get(position).cityName);
            return convertView;
        }
    }
}
