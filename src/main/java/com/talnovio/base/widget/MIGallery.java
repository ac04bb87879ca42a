/*
 * A gallery that passes each touch, scroll, fling and double tap to the currently selected child,
 * cast to WebZoomImageView. It pages between items itself only when that image allows it. The
 * selected view is fetched again before each forwarded call, so the field follows the current
 * item.
 */
package com.talnovio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MIGallery extends Gallery implements GestureDetector.OnDoubleTapListener {

    private WebZoomImageView image = (WebZoomImageView)this.getSelectedView();

    public MIGallery(Context context) {
        super(context);
    }

    public MIGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        image = (WebZoomImageView)this.getSelectedView();

        // Every touch reaches the image first and then the gallery, so both see the whole event
        // stream.
        image.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        image = (WebZoomImageView)this.getSelectedView();
        image.onScroll(e1, e2, distanceX, distanceY);
        // The gallery scrolls only when the image is full screen and not panoramic, or is in a
        // panoramic change; otherwise returning false leaves the gesture to the image alone.
        if((image.isFullScreen() && !image.isPanoramic()) || image.inPanoramicChange())
            return super.onScroll(e1, e2, distanceX, distanceY);
        else
            return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are capped at the view's width in the direction of motion, where isScrollingLeft
        // means the finger moved rightwards: with a width of 480, a velocity of 2000 becomes 480
        // and -2000 becomes -480.
        if(isScrollingLeft(e1, e2)) {
           if(velocityX > this.getWidth()) {
               velocityX = this.getWidth();
           }
        } else {
           if(velocityX < -this.getWidth()) {
               velocityX = -this.getWidth();
           }
        }
        image = (WebZoomImageView)this.getSelectedView();
        image.onFling(e1, e2, velocityX, velocityY);
        if((image.isFullScreen() && !image.isPanoramic()) || image.inPanoramicChange())
            return super.onFling(e1, e2, velocityX, velocityY);
        else
            return false;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        image = (WebZoomImageView)this.getSelectedView();
        image.onDoubleTap(e);
        // Double taps are forwarded for the image to handle, and returning false reports them as
        // not consumed.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        image = (WebZoomImageView)this.getSelectedView();
        image.onDoubleTapEvent(e);
        return false;
    }

}
