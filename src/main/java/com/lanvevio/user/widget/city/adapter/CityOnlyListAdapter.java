/*
 * Backs the search-result list. Each row reuses the full list's city layout with its letter
 * heading hidden, and tapping a name hands that City to the listener.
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

import java.util.List;

/**
 * Plain list of the cities matching a search, one name per row.
 */
public class CityOnlyListAdapter extends BaseAdapter {

    /**
     * Receives the city tapped in the search results.
     */
    public interface OnItemCityClick {
        void itemClick(City data);
    }

    private final LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so changes to it show after the caller calls
     * notifyDataSetChanged.
     */
    private final List<City> cities;
    private final OnItemCityClick onItemCityClick;

    public CityOnlyListAdapter(Context context, List<City> cities, OnItemCityClick onItemCityClick) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
        this.onItemCityClick = onItemCityClick;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_list, parent, false);
        }
        final City city = cities.get(position);
        // The shared layout carries a letter heading, which search results never show.
        convertView.findViewById(R.id.tvLetter).setVisibility(View.GONE);
        TextView tvCityName = convertView.findViewById(R.id.tvCityName);
        tvCityName.setText(city.cityName);
        // The listener is set again on every bind, so a recycled row reports the city it currently
        // shows; only the name view reacts to taps.
        tvCityName.setOnClickListener(v -> onItemCityClick.itemClick(city));
        return convertView;
    }
}
