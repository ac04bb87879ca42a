/*
 * start queues a job on a fixed pool of two worker threads. The job tries the named image, then
 * the default name, then the default resource, transforms whatever it got, and always sends one
 * message with code 0 to the handler. That message's obj is null when every source failed.
 * transform is synchronized, so only one bitmap is resized at a time, and it records the source
 * size that the getters return.
 */
package com.talnovio.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.talnovio.base.dataaccess.MIDataAccess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the UI thread through MIDataAccess (cache, assets, content server), falling back
 * to a default image, resizes, rotates and rounds them, and posts the result to a handler.
 */
public class ImageLoader {
	private static ExecutorService _executor;
	/**
	 * Width and height of the bitmap most recently passed to transform, measured before scaling;
	 * all loads share them, so they describe whichever transform ran last.
	 */
	private static int _origWidth;
	private static int _origHeight;

	/** Creates the worker pool once; later calls do nothing. */
	public static synchronized void initialize() {
		if (_executor == null) {
			_executor = Executors.newFixedThreadPool(2);
		}
	}

	public static int getOrigWidth() {
		return _origWidth;
	}

	public static int getOrigHeight() {
		return _origHeight;
	}

	public static void start(final Context context, final String imageName, final Integer defaultResId, final String defaultImageName,
			final Integer width, final Integer height, final Integer preferredWidth, final Integer preferredHeight,
			final Integer rotationDegrees, final Float roundCornersPx, final boolean cacheFileInRAM, final ImageLoaderHandler handler) {
		initialize();
		_executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = load(context, imageName, cacheFileInRAM);
				if (bitmap == null) {
					bitmap = load(context, defaultImageName, cacheFileInRAM);
				}
				if (bitmap == null && defaultResId != null) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
				}
				if (bitmap != null) {
					bitmap = transform(bitmap, width, height, preferredWidth, preferredHeight, rotationDegrees, roundCornersPx);
				}
				handler.sendMessage(handler.obtainMessage(0, bitmap));
			}
		});
	}

	private static Bitmap load(Context context, String name, boolean cacheFileInRAM) {
		// A null or empty name gives null without calling MIDataAccess, so an absent
		// defaultImageName moves straight on to defaultResId.
		if (name == null || name.length() == 0) {
			return null;
		}
		try {
			return MIDataAccess.getFileBitmap(context, name, cacheFileInRAM);
		}
		catch (Exception e) {
			Log.w("ImageLoader", "The image " + name + " could not be loaded: " + e);
			return null;
		}
	}

	private static synchronized Bitmap transform(Bitmap bitmap, Integer width, Integer height, Integer preferredWidth,
			Integer preferredHeight, Integer rotationDegrees, Float roundCornersPx) {
		_origWidth = bitmap.getWidth();
		_origHeight = bitmap.getHeight();
		int newWidth = _origWidth;
		int newHeight = _origHeight;
		// Size rules in priority order: width and height together set an exact size; otherwise
		// preferredWidth keeps the aspect ratio, so 400x300 at preferredWidth 200 becomes 200x150;
		// otherwise preferredHeight does the same; with none set, the size stays as it is.
		if (width != null && height != null) {
			newWidth = width;
			newHeight = height;
		}
		else if (preferredWidth != null) {
			newWidth = preferredWidth;
			// Integer division can reach zero, so 1000x2 at preferredWidth 100 gives 0 and the
			// height is held at 1.
			newHeight = Math.max(1, _origHeight * preferredWidth / _origWidth);
		}
		else if (preferredHeight != null) {
			newHeight = preferredHeight;
			newWidth = Math.max(1, _origWidth * preferredHeight / _origHeight);
		}
		Matrix matrix = new Matrix();
		matrix.postScale(newWidth / (float) _origWidth, newHeight / (float) _origHeight);
		if (rotationDegrees != null) {
			matrix.postRotate(rotationDegrees);
		}
		// Scaling and then rotation are applied with filtering; after a 90-degree turn, width and
		// height swap, so the rounding step reads them from result.
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, _origWidth, _origHeight, matrix, true);
		if (roundCornersPx != null && roundCornersPx > 0) {
			// An anti-aliased rounded rectangle is drawn on a transparent ARGB_8888 bitmap, then
			// SRC_IN keeps image pixels only where the rectangle is, leaving the corners
			// transparent.
			Bitmap rounded = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(rounded);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), roundCornersPx, roundCornersPx, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(result, 0, 0, paint);
			result = rounded;
		}
		return result;
	}
}
