/*
 * Feeds a list of refill plans to a list view as single-choice rows from row_radio: the radio
 * button shows the plan's description and the text beside it shows the price label. The adapter
 * keeps one selected position, with -1 meaning none, and getView uses it to check exactly the
 * matching row. Callers set it through setSelectedPosition and read it back with
 * getSelectedPosition.
 */
package com.selnenia.cyberia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.RefillPlanType;

import java.util.ArrayList;

public class RefillPlanAdapter extends ArrayAdapter<RefillPlanType> {

    private ArrayList<RefillPlanType> plans;
    private Activity activity;
    /**
     * -1 means no plan is chosen, so no row is checked until a position is set.
     */
    private int selectedPosition = -1;


    public RefillPlanAdapter(Activity activity, ArrayList<RefillPlanType> list) {

        super(activity, R.layout.row_radio, list);
        this.plans = list;
        this.activity = activity;

    }


    public int getSelectedPosition() {

        return selectedPosition;
    }


    class RefillPlanHolder {

        private TextView nameView;
        private RadioButton radioButton;
    }


    @Override
    public int getCount() {

        return plans.size();
    }


    @Override
    public RefillPlanType getItem(int position) {

        return plans.get(position);
    }


    @Override
    public long getItemId(int position) {

        // Ids are plain positions, so they change if the list order changes.
        return position;
    }


    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Only a new row is inflated and has its views looked up; a recycled convertView already
        // carries its RefillPlanHolder as its tag.
        if (convertView == null) {

            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.row_radio, null);

            RefillPlanHolder holder = new RefillPlanHolder();

            holder.nameView = convertView.findViewById(R.id.name);
            holder.radioButton = convertView.findViewById(R.id.radio_button);

            convertView.setTag(holder);
        }


        RefillPlanHolder holder = (RefillPlanHolder) convertView.getTag();

        holder.radioButton.setText(plans.get(position).getDescription());
        holder.nameView.setText(plans.get(position).getPriceLabel());

        // Every row is set, checked or not, because a reused row may still show an earlier check.
        holder.radioButton.setChecked(position == selectedPosition);
        // The button carries its row position so code that holds only the button can tell which
        // plan it stands for.
        holder.radioButton.setTag(position);


        return convertView;
    }


    /**
     * Rows show the new choice only after getView runs again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;
    }


}
