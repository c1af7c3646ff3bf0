/*
 * RecyclerView adapter that lists the cities of one LocationCaza, each as a row_city row showing
 * the city name. The city list is fetched from the caza on every bind and count rather than
 * copied. A row click is forwarded to the optional OnCityClickListener with the bound position,
 * the city and the row view.
 */
package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.LocationCaza;
import com.selnenia.cyberia.data.model.LocationCity;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {
    private LocationCaza caza;
    private OnCityClickListener listener;
    public static class CityViewHolder extends RecyclerView.ViewHolder {

        protected TextView nameText;

        public CityViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.title);
        }
    }

    public CityAdapter(Context context, LocationCaza caza){
        this.caza = caza;
    }
    @Override
    public void onBindViewHolder(final CityViewHolder holder, final int position) {
        // Positions index getListOfCities() directly, the same list that getItemCount sizes.
        final LocationCity city = caza.getListOfCities().get(position);
        holder.nameText.setText(city.getCityName());

        // The listener is looked up when the row is clicked, so it may be set after the adapter is
        // attached.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCityClick(position, city, holder.itemView);
                }
            }
        });
        // Tagging the row with its LocationCity lets code that holds only the view get the city
        // back.
        holder.itemView.setTag(city);

    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_city,parent, false);
        return new CityViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return caza.getListOfCities().size();
    }

    public interface OnCityClickListener {
        public void onCityClick(int position, LocationCity city, View view);
    }
    public void setOnCityClickListener(OnCityClickListener listener){
        this.listener = listener;
    }
}
