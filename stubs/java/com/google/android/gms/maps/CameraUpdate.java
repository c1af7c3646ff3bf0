/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps is not served):
 * the stand-in map has no camera, so it holds nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
