package com.talnovio.style.abae.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.talnovio.style.abae.R;

/**
 * Extends MyLocationOverlay with a custom location marker and the ability to
 * center the map on the current location when the tracked point lies within
 * the zoom active area (a band of PADDING_ACTIVE_ZOOM pixels along the map's
 * edges).
 */
public class MIL3MyLocationOverlay extends MyLocationOverlay {
	private static final int PADDING_ACTIVE_ZOOM = 50; // Zoom active area of
														// the map
	private MapController mc;
	private MapView mapView;
	private Point currentPoint = new Point();
	private int width; // Map width
	private int height; // Map height
	private boolean centerOnCurrentLocation = true;
	private Bitmap marker;

	public MIL3MyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		this.mc = mapView.getController();
		this.mapView = mapView;
		marker = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_abae_map_center_me);
	}

	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView,
			Location lastFix, GeoPoint myLocation, long when) {
		// Centres the bitmap on the location: a 24x24 icon is drawn from x - 12, y - 12.
		Point screenPts = mapView.getProjection().toPixels(myLocation, null);
		canvas.drawBitmap(marker, screenPts.x - (marker.getWidth() / 2),
				screenPts.y - (marker.getHeight() / 2), null);
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		// The superclass runs first, so getMyLocation() below returns the new fix.
		super.onLocationChanged(location);
		// Where the new fix stands on the map as it is now
		width = mapView.getWidth();
		height = mapView.getHeight();
		mapView.getProjection().toPixels(getMyLocation(), currentPoint);
		/**
		 * If the map controller is not null, centering is enabled and the
		 * current point is within the active zoom area, center the map on the
		 * current location
		 */
		if (this.mc != null && centerOnCurrentLocation
				&& inZoomActiveArea(currentPoint)) {
			mc.animateTo(getMyLocation());
		}
	}

	/** Check if the point lies within the active zoom band along the map's edges */
	private boolean inZoomActiveArea(Point currentPoint) {
		// Bounds are inclusive at every edge. With a width of 480, x of 430 or more counts as
		// inside the band.
		return (currentPoint.x <= PADDING_ACTIVE_ZOOM
				|| currentPoint.x >= width - PADDING_ACTIVE_ZOOM
				|| currentPoint.y <= PADDING_ACTIVE_ZOOM || currentPoint.y >= height
				- PADDING_ACTIVE_ZOOM);
	}

	/**
	 * Passing false stops the automatic recentring, but the location marker is still drawn.
	 */
	public void setCenterOnCurrentLocation(boolean centerOnCurrentLocation) {
		this.centerOnCurrentLocation = centerOnCurrentLocation;
	}
}
