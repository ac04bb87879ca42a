/* Plain stand-in for Google Maps v1 (not served by any registry): only the members the app calls.
 * It renders no map tiles: a MapView holds overlays and child views over a plain equirectangular projection. */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final ArrayList<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    /** Hands the tap to onTap(index) of the last item whose marker covers the tapped point. */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(point, null);
        for (int i = items.size() - 1; i >= 0; i--) {
            Rect bounds = markerBounds(items.get(i), mapView);
            if (bounds != null && bounds.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        for (Item item : items) {
            Rect bounds = markerBounds(item, mapView);
            if (bounds != null) {
                Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
                Rect own = new Rect(marker.getBounds());
                marker.setBounds(bounds);
                marker.draw(canvas);
                marker.setBounds(own);
            }
        }
    }

    /** The marker's bounds, relative to its point, moved to the point's pixels. */
    private Rect markerBounds(Item item, MapView mapView) {
        Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
        if (marker == null) {
            return null;
        }
        Point p = mapView.getProjection().toPixels(item.getPoint(), null);
        Rect bounds = new Rect(marker.getBounds());
        bounds.offset(p.x, p.y);
        return bounds;
    }
}
