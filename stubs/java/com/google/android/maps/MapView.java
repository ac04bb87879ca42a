/* Plain stand-in for Google Maps v1 (not served by any registry): only the members the app calls.
 * It renders no map tiles: a MapView holds overlays and child views over a plain equirectangular projection. */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 10;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private float downX, downY;

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int LEFT = 3;
        public static final int MODE_MAP = 0;
        public int mode = MODE_MAP;
        public GeoPoint point;
        public int x, y, alignment;

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** Equirectangular: 256 * 2^zoom pixels for 360 degrees, centred on the map's centre. */
    public Projection getProjection() {
        final double pixelsPerE6 = 256 * Math.pow(2, zoom) / 360E6;
        return new Projection() {
            public Point toPixels(GeoPoint in, Point out) {
                if (out == null) {
                    out = new Point();
                }
                out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6);
                out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerE6);
                return out;
            }

            public GeoPoint fromPixels(int x, int y) {
                return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / pixelsPerE6),
                        (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / pixelsPerE6));
            }
        };
    }

    /** A tap (down and up in one place) goes to the overlays, the top one first. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
            GeoPoint tapped = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(tapped, this)) {
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** A child sits with its left edge and bottom at its point, moved by its x and y offsets. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int left = 0, bottom = child.getMeasuredHeight();
            if (params instanceof LayoutParams && ((LayoutParams) params).point != null) {
                LayoutParams mapParams = (LayoutParams) params;
                Point p = getProjection().toPixels(mapParams.point, null);
                left = p.x + mapParams.x;
                bottom = p.y + mapParams.y;
            }
            child.layout(left, bottom - child.getMeasuredHeight(), left + child.getMeasuredWidth(), bottom);
        }
    }
}
