/*
 * Shows a web-loaded image that can be pinch-zoomed, toggled by double tap and panned, by changing
 * a transform matrix inherited from WebImageView along with minZoom, px, py, isPanoramic and the
 * image size fields. onTouchEvent handles the two-finger pinch, and the double-tap and scroll
 * callbacks of the gesture listener interfaces handle toggling and panning. Each handler first
 * reads the current scale back from the matrix. The scale is kept between minZoom and maxZoom, and
 * minZoom applied around px, py is the fitted fullScreen state. onScroll bounds panning with the
 * image size that setValues updates.
 */
package com.talnovio.base.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebZoomImageView extends WebImageView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
{
	/**
	 * Either NONE or ZOOM; only ZOOM lets ACTION_MOVE rescale, and it is entered only when a
	 * second finger lands more than 10 pixels from the first.
	 */
	private int				mode	= NONE;
	/**
	 * True while the image sits at the fitted minZoom transform; onDoubleTap uses it to choose
	 * between zooming in and resetting.
	 */
	private boolean			fullScreen	= true;
	private PointF			mid			= new PointF();
	/**
	 * Finger spacing recorded when the second pointer goes down; each move scales by the ratio of
	 * the new spacing to this value.
	 */
	private float			oldDist		= 1f;
	/**
	 * Scratch buffer reused to read the nine matrix entries, such as MSCALE_X and MTRANS_X,
	 * without allocating per event.
	 */
	private float[]			matrixValues = new float[9];
	private float			maxZoom		= 2f;
	private static final int		NONE		= 0;
	private static final int		ZOOM		= 2;
	/**
	 * Scale last read from the matrix; being private, it is refreshed only by the pinch,
	 * double-tap and scroll handlers here.
	 */
	private float			currentScale = 1f;    
	/**
	 * Set by onScroll when a panoramic image is dragged against its left or right edge, and
	 * exposed through inPanoramicChange.
	 */
	private boolean			panoramicChange = false;
	
	public WebZoomImageView(Context context, String imageUrl, boolean autoLoad) 
	{		
		super(context, imageUrl, autoLoad, true);											// El bitmap inicial crea un WebImageView
		
		super.setClickable(true);																			// Permitir eventos Touch
		
	}
	
	public boolean isFullScreen()
	{
		return fullScreen;
	}
	
	public boolean isPanoramic()
	{
		return isPanoramic;
	}
	
	public boolean inPanoramicChange()
	{
		return panoramicChange;
	}
	
	public float getCurrentScale()
	{
		return currentScale;
	}
	
	/**
	 * Exact float comparison, true only when the last scale read equals minZoom, which the pinch
	 * and double-tap resets produce by rebuilding the matrix with minZoom.
	 */
	public boolean startPoint()
	{
		return currentScale == minZoom;
	}    

	public boolean onTouchEvent(MotionEvent event) 
	{				

		int ACTION_MASK = 0;
		int ACTION_POINTER_DOWN = 0;
		int ACTION_POINTER_UP = 0;
		int one_x = 0;
		int two_x = 0;
		int one_y = 0;
		int two_y = 0;
		
		// Build.VERSION.SDK is a string, so it is parsed before comparing with API level 7.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			
		if(sdkVersion >= 7)			// Multi-touch constants and methods are only looked up on API level 7 or newer
		{
			Field field;														// Dynamic load MotionEvent fields to check of multittouch screen event
			Class<MotionEvent> cls = MotionEvent.class;
			try
			{
				field = cls.getField("ACTION_MASK");
				// These constants are static, so the event passed to getInt is ignored.
				ACTION_MASK = field.getInt(event);
				field = cls.getField("ACTION_POINTER_DOWN"); 
				ACTION_POINTER_DOWN = field.getInt(event);
				field = cls.getField("ACTION_POINTER_UP");
				ACTION_POINTER_UP = field.getInt(event);
				
				Method meth_x = cls.getMethod("getX", int.class); 		      
		        Method meth_y = cls.getMethod("getY", int.class); 
		
		        // Pointer 0 and pointer 1 positions are truncated to whole pixels before the
		        // distance and midpoint math.
		        one_x = ((Float)meth_x.invoke(event, new Integer(0))).intValue();
			    one_y = ((Float)meth_y.invoke(event, new Integer(0))).intValue();
			    two_x = ((Float)meth_x.invoke(event, new Integer(1))).intValue();
			    two_y = ((Float)meth_y.invoke(event, new Integer(1))).intValue();				
		
			} catch (SecurityException e)
			{
				e.printStackTrace();
			} catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			} catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			} catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
	        
			// getAction also packs the pointer index into its high bits; masking leaves only the
			// action code to compare.
			int eventMask = event.getAction() & ACTION_MASK;

		    if (eventMask == ACTION_POINTER_DOWN) 
		    {
				oldDist = spacing(one_x, two_x, one_y, two_y);
				// Spacings of 10 pixels or less are ignored, so a near-zero oldDist never becomes
				// the divisor on move.
				if (oldDist > 10f) 
				{
					midPoint(mid, one_x, two_x, one_y, two_y);
					mode = ZOOM;
				}
			} else if (eventMask == ACTION_POINTER_UP) 
			{
				mode = NONE;
			} else if (eventMask == MotionEvent.ACTION_MOVE && 
					mode == ZOOM) 
			{				
				float newDist = spacing(one_x, two_x, one_y, two_y);
				if (newDist > 10f) 
				{
					// Example: oldDist 100 and newDist 150 give 1.5; at currentScale 1.6 with
					// maxZoom 2 the product 2.4 is too large, so scale becomes 2 / 1.6 = 1.25 and
					// the result lands on maxZoom.
					float scale = newDist / oldDist;						
					matrix.getValues(matrixValues);
					currentScale = matrixValues[Matrix.MSCALE_X];
					if(currentScale * scale > maxZoom)
						scale = maxZoom / currentScale; 
					else if(currentScale * scale < minZoom)
						scale = minZoom / currentScale;						
					// Scaling around the pinch midpoint keeps the point between the fingers fixed
					// on screen.
					matrix.postScale(scale, scale, mid.x, mid.y);
										
					// After the clamp the product equals minZoom up to float rounding, so the matrix
					// is rebuilt around px, py and earlier panning is dropped.
					if(Math.abs((currentScale * scale) - minZoom) < 0.0001f)
					{
						fullScreen = true;													// Cuando se llega a un escalado mínimo, recuperar medidas de la imagen.
						matrix.reset();
						matrix.postScale(minZoom, minZoom, px, py);
					} else
						fullScreen = false;
					
					setImageMatrix(matrix);
					
				}
				
			}
		}			
		return false;
	}
	
	/**
	 * Euclidean distance between the two pointers, taking both x values then both y values; (0,0)
	 * and (3,4) give 5.
	 */
	private float spacing(int x0, int x1, int y0, int y1) 
	{
	   float x = x0 - x1;
	   float y = y0 - y1;
	   return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Stores the average of the two pointers in point; (10,20) and (30,40) give (20,30).
	 */
	private void midPoint(PointF point, int x0, int x1, int y0, int y1) 
	{
		float x = x0 + x1;
		float y = y0 + y1;
		point.set(x / 2, y / 2);
	}

	/* OnDoubleTapListener */

	public boolean onDoubleTap(MotionEvent e) 
	{                           
		// Does nothing when minZoom equals maxZoom. From the fitted state the matrix is scaled by
		// 1/minZoom around the tap, so with minZoom 0.5 it doubles to an overall scale of 1;
		// otherwise it is rebuilt at minZoom around px, py, dropping any pan.
		matrix.getValues(matrixValues);
		currentScale = matrixValues[Matrix.MSCALE_X];
        if(minZoom != maxZoom)
		{
			if(fullScreen)
	        {
	        	matrix.postScale((float)1/minZoom, (float)1/minZoom, e.getX(), e.getY());
	        	setImageMatrix(matrix);
	        	fullScreen = false;
	        }
	        else
	        {
	        	matrix.reset();
	        	matrix.postScale(minZoom, minZoom, px, py);
	        	setImageMatrix(matrix);		        
	        	fullScreen = true;
	        }
		}
		return true;
	}
	
	public boolean onDoubleTapEvent(MotionEvent e) 
	{
		return false;
	}

	/* OnGestureListener */
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{                    	
		return true;
	}

	public void onLongPress(MotionEvent e) 
	{
	}

	/**
	 * Pans only when zoomed past minZoom or when panoramic. A positive MTRANS_X means the left
	 * edge is already inside the view, so a drag moving content further right is dropped; the
	 * right limit is the negative overflow, e.g. an 800-pixel image at scale 2 in a 480-pixel view
	 * stops at -1120.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{                                  
		matrix.getValues(matrixValues);
		currentScale = matrixValues[Matrix.MSCALE_X];
		if(currentScale > minZoom || isPanoramic)
		{
			matrix.getValues(matrixValues);
			float x = matrixValues[Matrix.MTRANS_X];                    
			float y = matrixValues[Matrix.MTRANS_Y];
			if(isPanoramic)
			{
				// A panoramic image at minZoom pans only horizontally.
				if(currentScale == minZoom)
					distanceY = 0;
				// Uses the same tests as the horizontal clamps below, so the flag is true exactly
				// when a horizontal drag is blocked at an edge.
				if((x > 0 && distanceX < 0) || (x < -((origImWhith * currentScale) - (float)getWidth()) && distanceX > 0))
					panoramicChange = true;
				else panoramicChange = false;
			}
			if(x > 0 && distanceX < 0)
				distanceX = 0;
			if(y > 0 && distanceY < 0)
				distanceY = 0;
			if(x < -((origImWhith*currentScale) - (float)getWidth()) && distanceX > 0)
				distanceX = 0;
			if(y < -((origImHeight*currentScale) - (float)getHeight()) && distanceY > 0)
				distanceY = 0;
			// distanceX is the previous x minus the current x, so translating by its negative
			// moves the content with the finger.
			matrix.postTranslate(-distanceX, -distanceY);
			setImageMatrix(matrix);		
		}
		return true;
	}

	public void onShowPress(MotionEvent e) 
	{
	}

	public boolean onSingleTapUp(MotionEvent e) 
	{
		return true;
	}
	
	/* OnDoubleTapListener */
    
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		return true;
	} 
	
	public boolean setPanoramic(boolean pan)
	{
		return pan;
	}
	
	/**
	 * A zero width leaves the stored size unchanged, so onScroll keeps using the earlier limits.
	 */
	public void setValues(int imWidth, int imHeight)
	{
		if(imWidth != 0)
		{
			origImWhith = imWidth;
			origImHeight = imHeight;	
		}			
	}
}
