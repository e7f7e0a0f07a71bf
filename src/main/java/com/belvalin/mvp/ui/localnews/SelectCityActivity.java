/*
 * Lists the cities from a string array and titles the screen with the city passed in; a tap stores
 * the chosen city, broadcasts it and closes the screen.
 */
package com.belvalin.mvp.ui.localnews;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.config.CateStore;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.res.R;

/**
 * Picks the city of the local channel. The city chosen is kept as the local city, and the main
 * screen hears of it (broadcast "com.belvalin.city"), which renames and refreshes the local tab.
 * The "city" extra is the city now set, shown in the title.
 */
public class SelectCityActivity extends BaseActionBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initData() {
        String current = getIntent().getStringExtra("city");
        TextView title = findViewByIdAndCast(R.id.toolbar_title);
        // A missing or empty "city" extra gives the choose-a-city title; otherwise the current
        // city is formatted into the title.
        title.setText(current == null || current.isEmpty() ? getString(R.string.feeds_choose_city)
                : getString(R.string.feeds_current_city, current));
        final String[] cities = getResources().getStringArray(R.array.feeds_cities);
        ListView cityList = findViewByIdAndCast(R.id.city_list);
        cityList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows this same array, so the tapped row's position indexes the city
                // directly.
                selectCity(cities[position]);
            }
        });
    }

    private void selectCity(String city) {
        // Stored before the broadcast, so a receiver that reads the store already finds the new
        // city.
        CateStore.getInstance().putString("local_city", city);
        Intent intent = new Intent("com.belvalin.city");
        intent.putExtra("city_name", city);
        // False marks the city as picked by hand rather than found by location.
        intent.putExtra("auto_located", false);
        sendBroadcast(intent);
        finish();
    }
}
