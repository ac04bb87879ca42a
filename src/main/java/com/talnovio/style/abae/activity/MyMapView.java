/*
 * Map view that hands every touch event to a gesture detector first and lets the normal map
 * handling see the event only when the detector does not consume it.
 */
package com.talnovio.style.abae.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class MyMapView extends MapView {
    private Context context;
    private GestureDetector gestureDetector;
   
    public MyMapView(Context context_, AttributeSet attrs_) {
        super(context_, attrs_);
        this.context = context_;
       
        // The hosting context must implement both the gesture and double-tap listener interfaces,
        // or these casts throw ClassCastException when the view is created.
        gestureDetector = new GestureDetector((GestureDetector.OnGestureListener) context);
        gestureDetector.setOnDoubleTapListener((GestureDetector.OnDoubleTapListener) context);
    }
   
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
