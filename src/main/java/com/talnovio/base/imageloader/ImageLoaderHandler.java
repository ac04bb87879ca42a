/*
 * The handler is bound to the main looper in its constructor, so messages from ImageLoader's
 * worker threads are handled on the UI thread, whichever thread created it. handleMessage is final
 * and passes message.obj on to handleImageLoaded, which subclasses may override to react to the
 * result.
 */
package com.talnovio.base.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * Receives a bitmap loaded by ImageLoader on the UI thread and sets it into its ImageView;
 * the image name is the caller's.
 */
public class ImageLoaderHandler extends Handler {
	private final ImageView _imageView;

	public ImageLoaderHandler(ImageView imageView, String imageName) {
		super(Looper.getMainLooper());
		_imageView = imageView;
	}

	@Override
	public final void handleMessage(Message message) {
		handleImageLoaded((Bitmap) message.obj, message);
	}

	/**
	 * @return true when a bitmap was set into the image view
	 */
	protected boolean handleImageLoaded(Bitmap bitmap, Message message) {
		if (bitmap == null || _imageView == null) {
			return false;
		}
		_imageView.setImageBitmap(bitmap);
		return true;
	}
}
