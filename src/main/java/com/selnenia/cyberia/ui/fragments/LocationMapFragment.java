/*
 * Shows a city's resellers as markers on a Google map held by the R.id.map fragment in the host
 * activity. onCreate posts a task that asks that fragment for its map. When the map is ready,
 * location permissions are requested through Dexter, and then populateMap runs whether or not they
 * were granted. populateMap adds the markers, fits the camera to them and opens the same
 * call-or-directions dialog when a marker is tapped. The reseller wrapper comes from the arguments
 * read in onCreateView, and markerResellers links each marker back to its reseller.
 */
package com.selnenia.cyberia.ui.fragments;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.LocationCity;
import com.selnenia.cyberia.data.model.Reseller;
import com.selnenia.cyberia.data.model.ResellerWrapper;
import com.selnenia.cyberia.ui.p.LocationDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationMapFragment extends Fragment {

    private GoogleMap map;

    private ResellerWrapper resellerWrapper;
    /**
     * Rebuilt on every addMarkers call. It holds only the markers that were actually added, and
     * these set the camera bounds.
     */
    private ArrayList<Marker> markers;

    /**
     * Lets the marker click handler find the reseller behind the tapped marker.
     */
    private HashMap<Marker, Reseller> markerResellers;

    /**
     * Uses the same argument keys as LocationListFragment, so both views can be built from one
     * city and one wrapper.
     */
    public static LocationMapFragment newInstance(LocationCity city, ResellerWrapper resellerWrapper) {
        LocationMapFragment fragment = new LocationMapFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CITY", city);
        bundle.putParcelable("RESELLER", resellerWrapper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent. The map itself lives in the activity's R.id.map fragment, not
        // in this view.
        View view = View.inflate(getActivity(), R.layout.fragment_location_map, null);

        LocationCity locationCity = getArguments().getParcelable("CITY");
        resellerWrapper = getArguments().getParcelable("RESELLER");

        return view;
    }

    /**
     * Runs only after map is assigned; markerResellers must already exist, and onCreate() creates it.
     */
    void populateMap() {

        if (resellerWrapper != null && resellerWrapper.getResellers() != null) {
            addMarkers(resellerWrapper.getResellers());
        }
        // The listener is set even when there are no resellers.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The lookup works because addMarkers stored each added marker as a key next to
                // its reseller.
                final Reseller reseller = markerResellers.get(marker);

                final LocationDialog dialog = new LocationDialog(getActivity(), reseller.getName(), reseller.getAddress(), reseller.getPhone(), getResources().getString(R.string.getDirections), getResources().getString(R.string.Done));
                dialog.setListener(new LocationDialog.LocationListener() {
                    @Override
                    public void onExtraPhone(LocationDialog locationDialog, View v) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + reseller.getPhone()));
                        startActivity(callIntent);
                    }

                    @Override
                    public void onPositive(LocationDialog locationDialog, View v) {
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
                // Returning false keeps the map's default marker behaviour alongside the dialog:
                // the camera moves to the marker and its info window shows.
                return false;
            }
        });


    }

    /**
     * When isResumed() is true, removes the map fragment found by R.id.map in its own transaction before
     * the superclass call.
     */
    @Override
    public void onDestroyView() {
        Fragment mapFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment.isResumed()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(mapFragment);
            transaction.commit();
        }
        super.onDestroyView();
    }

    private void addMarkers(ArrayList<Reseller> resellers) {
        markers = new ArrayList<>();
        // clear() removes every marker already on the map before the new set is added.
        map.clear();
        for (int i = 0; i < resellers.size(); i++) {
            // Each reseller is guarded on its own. A null latitude or longitude throws when it is
            // unboxed into LatLng, and that reseller is skipped while the loop goes on.
            try {
                Double latitude = resellers.get(i).getLatitude();
                Double longitude = resellers.get(i).getLongitude();
                Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(resellers.get(i).getName()));
                marker.showInfoWindow();
                markers.add(marker);
                markerResellers.put(marker, resellers.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no markers there is nothing to bound, so the camera is left where it is.
        if (markers.size() != 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                builder.include(marker.getPosition());
            }
            final LatLngBounds bounds = builder.build();

            final View mapContainer = getActivity().getSupportFragmentManager().findFragmentById(R.id.map).getView();
            if (mapContainer != null && mapContainer.getViewTreeObserver().isAlive()) {
                // fit the camera to all markers once the map view has been laid out
                mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mapContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // The listener removes itself first so the camera fits only once. 140 is
                        // the padding in pixels kept between the markers and the map edges.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 140));

                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the posted task can reach populateMap, so addMarkers and the click
        // handler always have a map to use.
        markerResellers = new HashMap<>();
        // Posting defers the lookup of R.id.map until after the current main-thread message, which
        // is later than this onCreate call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                SupportMapFragment mapFragment =
                        ((SupportMapFragment) getActivity().getSupportFragmentManager()
                                .findFragmentById(R.id.map));
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;

                        // Both location permissions are requested together.
                        Dexter.withActivity(getActivity())
                                .withPermissions(
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                        // Continuing at once skips any custom rationale and goes
                                        // straight to the system prompt.
                                        permissionToken.continuePermissionRequest();
                                    }

                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                                        // the my-location layer throws SecurityException without the permission
                                        if (multiplePermissionsReport.areAllPermissionsGranted())
                                            map.setMyLocationEnabled(true);

                                        populateMap();
                                    }
                                })
                                .check();
                    }
                });

            }
        });
    }
}
