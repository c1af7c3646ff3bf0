/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (play-services-maps is not served):
 * made by the stand-in GoogleMap.addMarker from its MarkerOptions.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Nothing is drawn by the stand-in map. */
    public void showInfoWindow() {
    }
}
