package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.AccountType;

import java.util.ArrayList;

/**
 * Serves the same row layout for both the closed spinner and its drop-down list.
 */
public class AccountTypeAdapter extends ArrayAdapter<AccountType> {

    public AccountTypeAdapter(Context context, ArrayList<AccountType> accountTypes) {
        // Resource 0 is passed because buildView always inflates its own layout.
        super(context, 0, accountTypes);
    }
    public View buildView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        AccountType accountType = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        AccountTypeViewHolder viewHolder; // view lookup cache stored in tag

        // The holder is created once per inflated row and kept in the tag. A recycled view is
        // assumed to carry this holder.
        if (convertView == null) {
            // Inflated without a parent, so the root's layout_ attributes are not applied.
            convertView  = LayoutInflater.from(getContext()).inflate(R.layout.row_spinner_account_type, null);

            viewHolder = new AccountTypeViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.account_type_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AccountTypeViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.nameView.setText(accountType.getAccountTypeName());
        // Return the completed view to render on screen
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    static class AccountTypeViewHolder {
        protected TextView nameView;
    }
}
