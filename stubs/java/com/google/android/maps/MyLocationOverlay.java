/* Plain stand-in for Google Maps v1 (not served by any registry): only the members the app calls.
 * It renders no map tiles: a MapView holds overlays and child views over a plain equirectangular projection. */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public synchronized void onLocationChanged(Location location) {
        lastFix = location;
    }

    public GeoPoint getMyLocation() {
        return lastFix == null ? null : new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
    }

    protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (lastFix != null) {
            drawMyLocation(canvas, mapView, lastFix, getMyLocation(), lastFix.getTime());
        }
    }
}
