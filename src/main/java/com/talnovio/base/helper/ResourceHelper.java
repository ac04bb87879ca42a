/*
 * Builds tinted variants of a base image and packs them into drawables. createOverlay copies the
 * base into a mutable ARGB_8888 bitmap and draws an overlay onto it with a Porter-Duff mode. The
 * overlay is either a supplied bitmap or a solid-colour mask covering the base's non-zero pixels.
 * createStateListDrawable wraps the plain, pressed and disabled bitmaps as nine-patches when the
 * base carries a nine-patch chunk and as plain bitmap drawables otherwise, and registers them by
 * view state. The bright and dark variants only preset the overlay colours and modes.
 */
package com.talnovio.base.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class ResourceHelper extends View {

	public ResourceHelper(Context context) {
		super(context);
	}

	/**
	 * Builds only the pressed variant with a colour overlay, reusing the base's nine-patch chunk
	 * so the stretch regions stay the same.
	 */
	public static Drawable createMaskedDrawable(Context context, int baseResource, int colorOverlay, Mode paintModeOverlay) {
		Bitmap baseBmp = BitmapFactory.decodeResource(context. getResources(), baseResource);
		int baseBmpWidth = baseBmp.getWidth();
		int baseBmpHeight = baseBmp.getHeight();

		// A chunk is present when the resource was a compiled nine-patch image; otherwise the
		// bitmap is treated as a plain image.
		boolean isBaseResourceNinePatch = baseBmp.getNinePatchChunk() != null;

		Bitmap pressedBmp = ResourceHelper.createOverlay(baseBmp, baseBmpWidth, baseBmpHeight, colorOverlay, paintModeOverlay, null);

		Drawable pressedDrwbl = null;
		if (isBaseResourceNinePatch) {
			// The empty Rect gives the nine-patch zero padding.
			pressedDrwbl = new NinePatchDrawable(pressedBmp, baseBmp.getNinePatchChunk(), new Rect(0, 0, 0, 0), null);
		} else {
			pressedDrwbl = new BitmapDrawable(pressedBmp);
		}
		return pressedDrwbl;
	}

	public static StateListDrawable createStateListDrawableBrightBase(Context context, int baseResource) {
		return createStateListDrawable(context, baseResource, Color.parseColor("#44888888"), Mode.MULTIPLY, null, Color.parseColor("#77ffffff"), Mode.SRC_OUT, null);
	}

	public static StateListDrawable createStateListDrawableDarkBase(Context context, int baseResource) {
		return createStateListDrawable(context, baseResource, Color.parseColor("#ff888888"), Mode.MULTIPLY, null, Color.parseColor("#77cccccc"), Mode.LIGHTEN, null);
	}

	/**
	 * Decodes the resource and hands the bitmap to the Bitmap overload.
	 */
	public static StateListDrawable createStateListDrawable(Context context, int baseResource, int colorOverlayPressed, Mode paintModeOverlayPressed, Bitmap bitmapOverlayPressed, int colorOverlayDisabled, Mode paintModeOverlayDisabled, Bitmap bitmapOverlayDisabled) {
		Bitmap baseBmp = BitmapFactory.decodeResource(context. getResources(), baseResource);
		return createStateListDrawable(context, baseBmp, colorOverlayPressed, paintModeOverlayPressed, bitmapOverlayPressed, colorOverlayDisabled, paintModeOverlayDisabled, bitmapOverlayDisabled);
	}

	/**
	 * StateListDrawable picks the first entry whose states match, so the order below matters.
	 * Disabled is tested first. Selected, pressed-while-enabled and focused all show the pressed
	 * bitmap, and only a plainly enabled view shows the untouched base, held here in focusedDrwbl.
	 */
	public static StateListDrawable createStateListDrawable(Context context, Bitmap baseBmp, int colorOverlayPressed, Mode paintModeOverlayPressed, Bitmap bitmapOverlayPressed, int colorOverlayDisabled, Mode paintModeOverlayDisabled, Bitmap bitmapOverlayDisabled) {
		int baseBmpWidth = baseBmp.getWidth();
		int baseBmpHeight = baseBmp.getHeight();

		boolean isBaseResourceNinePatch = baseBmp.getNinePatchChunk() != null;
		Drawable focusedDrwbl = null;
		if (isBaseResourceNinePatch) {
			focusedDrwbl = new NinePatchDrawable(baseBmp, baseBmp.getNinePatchChunk(), new Rect(0, 0, 0, 0), null);
		} else {
			focusedDrwbl = new BitmapDrawable(baseBmp);
		}

		Bitmap pressedBmp = ResourceHelper.createOverlay(baseBmp, baseBmpWidth, baseBmpHeight, colorOverlayPressed, paintModeOverlayPressed, bitmapOverlayPressed);
		Drawable pressedDrwbl = null;
		if (isBaseResourceNinePatch) {
			pressedDrwbl = new NinePatchDrawable(pressedBmp, baseBmp.getNinePatchChunk(), new Rect(0, 0, 0, 0), null);
		} else {
			pressedDrwbl = new BitmapDrawable(pressedBmp);
		}

		Bitmap disabledBmp = ResourceHelper.createOverlay(baseBmp, baseBmpWidth, baseBmpHeight, colorOverlayDisabled, paintModeOverlayDisabled, bitmapOverlayDisabled);
		Drawable disabledDrwbl = null;
		if (isBaseResourceNinePatch) {
			disabledDrwbl = new NinePatchDrawable(disabledBmp, baseBmp.getNinePatchChunk(), new Rect(0, 0, 0, 0), null);
		} else {
			disabledDrwbl = new BitmapDrawable(disabledBmp);
		}

		StateListDrawable mStateContainer = new StateListDrawable();
		// The negated attribute matches only when the enabled state is absent.
		mStateContainer.addState(new int[]{-android.R.attr.state_enabled}, disabledDrwbl);
		mStateContainer.addState(View.SELECTED_STATE_SET, pressedDrwbl);
		mStateContainer.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrwbl);
		mStateContainer.addState(View.FOCUSED_STATE_SET, pressedDrwbl);
		// Added last: an enabled view that is pressed also matches this entry, so placing it
		// earlier would hide the pressed variant.
		mStateContainer.addState(View.ENABLED_STATE_SET, focusedDrwbl);
		return mStateContainer;
	}

	/**
	 * The width and height are expected to be those of baseBmp, because the mask is indexed over
	 * exactly that many pixels.
	 */
	public static Bitmap createOverlay(Bitmap baseBmp, int baseBmpWidth, int baseBmpHeight, int colorOverlay, Mode paintModeOverlay, Bitmap bitmapOverlay) {
		// Decoded resources are immutable, and a Canvas can only draw into a mutable bitmap; the
		// copy also leaves baseBmp unchanged.
		Bitmap resultingBmp = baseBmp.copy(Bitmap.Config.ARGB_8888, true);

		Paint mpaint = new Paint();
		mpaint.setXfermode(new PorterDuffXfermode(paintModeOverlay));

		if (bitmapOverlay == null) {
			int colorsArraySize = baseBmpWidth*baseBmpHeight;
			int[] colors = new int[colorsArraySize];
			for (int i = 0; i < colorsArraySize; i++) {
				// Row-major index: with width 4, i = 9 gives x = 1 and y = 2.
				int x = i%baseBmpWidth;
				int y = (int) Math.floor(i/baseBmpWidth);
				// Only a pixel whose value is exactly 0 stays clear; any other pixel, even a
				// nearly transparent one, takes the full overlay colour.
				if (baseBmp.getPixel(x, y) == 0) {
					colors[i] = 0;
				} else {
					colors[i] = colorOverlay;
				}
			}
			bitmapOverlay = Bitmap.createBitmap(colors, baseBmpWidth, baseBmpHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas();
		canvas.setBitmap(resultingBmp);
		// Drawn at the origin, so a supplied overlay of another size covers only its own area.
		canvas.drawBitmap(bitmapOverlay, 0, 0, mpaint);
		return resultingBmp;
	}

}
