/* Plain stand-in for Google Maps v1 (not served by any registry): only the members the app calls.
 * It renders no map tiles: a MapView holds overlays and child views over a plain equirectangular projection. */
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.requestLayout();
        mapView.invalidate();
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
        mapView.requestLayout();
        mapView.invalidate();
        return mapView.zoom;
    }
}
