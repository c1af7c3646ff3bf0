/*
 * Lists the cities of the LocationCaza passed under the "listCAZA" extra and opens
 * LocationCityActivity for the tapped one. onCreate titles the bar from the "CAZA" string extra
 * and reads the region, then setupList attaches a CityAdapter, a linear layout and dividers to the
 * RecyclerView. The recyclerView field is filled by ButterKnife.bind through
 * LocationDetailActivity_ViewBinding, so setupList must run after binding.
 */
package com.selnenia.cyberia.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.CityAdapter;
import com.selnenia.cyberia.data.model.LocationCaza;
import com.selnenia.cyberia.data.model.LocationCity;
import com.selnenia.cyberia.ui.widget.DividerItemDecoration;

public class LocationDetailActivity extends BaseActivity {

    LocationCaza region;

    RecyclerView
            recyclerView;

    private LocationCaza getRegion() {
        return getIntent().getParcelableExtra("listCAZA");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_details);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(getIntent().getStringExtra("CAZA"));

        setBackButtonEnabled(true);

        // Set before setupList, which hands region to the adapter and to the click listener.
        region = getRegion();
        setupList();
        showContent();
    }


    protected void setupList() {
        CityAdapter cityAdapter = new CityAdapter(getBaseContext(), this.region);
        recyclerView.setAdapter(cityAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(asBase());
        recyclerView.setLayoutManager(layoutManager);

        Drawable dividerDrawable = getResources().getDrawable(R.drawable.divider_list);
        recyclerView.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        cityAdapter.setOnCityClickListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, LocationCity city, View view) {
                Intent intent = new Intent(LocationDetailActivity.this, LocationCityActivity.class);
                // The city is re-read from region by position rather than taken from the city
                // argument, and passed under the "CAZA" key that LocationCityActivity.getCity
                // reads.
                intent.putExtra("CAZA", (Parcelable) region.getListOfCities().get(position));
                startActivity(intent);
            }
        });
        showContent();
    }

}
