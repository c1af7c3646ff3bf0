/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (play-services-maps is not served): it
 * draws nothing, keeps the markers it is given and, for tests, fires a marker click (clickMarker) the
 * way a tap on the marker would. Like the real one, setMyLocationEnabled(true) throws SecurityException
 * without a location permission.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;

    private final Context context;

    GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        // Unlike Maps, which throws when no position is set, this accepts options without a
        // position.
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** As on the real map, the my-location layer needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
    }

    /**
     * Does nothing here, unlike Maps, which moves the camera.
     */
    public void moveCamera(CameraUpdate update) {
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * Stand-in only: a tap on the marker, handed to the click listener (the info window that the
     * real map shows when the listener returns false is not drawn here).
     */
    public void clickMarker(Marker marker) {
        if (markerClickListener != null)
            markerClickListener.onMarkerClick(marker);
    }
}
