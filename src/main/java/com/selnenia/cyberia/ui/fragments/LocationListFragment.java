/*
 * Shows a city's resellers as a vertical list and opens a dialog for each tapped entry. The
 * reseller wrapper arrives through the arguments that newInstance sets and is read in
 * onActivityCreated. It fills the RecyclerView found in onCreateView, and the dialog offers to
 * dial the reseller's phone or to get driving directions in the Maps app.
 */
package com.selnenia.cyberia.ui.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.ResellerAdapter;
import com.selnenia.cyberia.data.model.LocationCity;
import com.selnenia.cyberia.data.model.Reseller;
import com.selnenia.cyberia.data.model.ResellerWrapper;
import com.selnenia.cyberia.ui.BaseFragment;
import com.selnenia.cyberia.ui.p.LocationDialog;
import com.selnenia.cyberia.ui.widget.DividerItemDecoration;

public class LocationListFragment extends BaseFragment {

    private ResellerWrapper resellerWrapper;
    /**
     * Assigned in onCreateView, which runs before onActivityCreated, so populateList can use it.
     */
    RecyclerView recyclerView;

    /**
     * Both objects travel as Parcelables under "CITY" and "RESELLER", the keys onActivityCreated() reads back.
     */
    public static LocationListFragment newInstance(LocationCity city, ResellerWrapper resellerWrapper) {
        LocationListFragment fragment = new LocationListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CITY", city);
        bundle.putParcelable("RESELLER", resellerWrapper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocationCity locationCity = getArguments().getParcelable("CITY");
        resellerWrapper = getArguments().getParcelable("RESELLER");
        // A null wrapper or reseller list leaves the list empty. In both cases the loading view is
        // still stopped and the content shown below.
        if (resellerWrapper != null && resellerWrapper.getResellers() != null) {
            populateList();
        }

        loadingView.setLoading(false);
        showContent();
    }

    /**
     * Builds an adapter over the whole wrapper, a vertical linear layout and a drawable divider,
     * then attaches the click handling.
     */
    protected void populateList() {
        ResellerAdapter adapter = new ResellerAdapter(getActivity(), resellerWrapper);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_list)));
        adapter.setOnResellerClickListener(new ResellerAdapter.OnResellerClickListener() {
            @Override
            public void onResellerClick(int position, final Reseller reseller, View view) {
                // The dialog shows the reseller's name, address and phone, with the directions and
                // done strings as its button labels.
                final LocationDialog dialog = new LocationDialog(getActivity(), reseller.getName(), reseller.getAddress(), reseller.getPhone(), getResources().getString(R.string.getDirections), getResources().getString(R.string.Done));
                dialog.setListener(new LocationDialog.LocationListener() {
                    @Override
                    public void onExtraPhone(LocationDialog locationDialog, View v) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + reseller.getPhone()));
                        startActivity(callIntent);
                    }

                    @Override
                    public void onPositive(LocationDialog locationDialog, View v) {
                        // The destination is latitude and longitude joined by a comma; for example
                        // 33.89 and 35.5 give daddr=33.89,35.5. The explicit component sends the
                        // intent straight to the Google Maps activity.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr=" + reseller.getLatitude() + "," + reseller.getLongitude()));
                        intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(LocationDialog locationDialog, View v) {

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = createView(inflater, R.layout.fragment_location_list);
        recyclerView = v.findViewById(R.id.recycler_view_list);
        return v;
    }

}
