/*
 * Both error callbacks log under the tag Facebook with the same prefix, and onCancel ignores a
 * cancelled dialog unless a subclass overrides it.
 */
package com.talnovio.base.facebook;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

/**
 * A dialog listener that logs errors; subclasses handle completion.
 */
public abstract class BaseDialogListener implements DialogListener {
	public void onFacebookError(FacebookError e) {
		Log.e("Facebook", "Dialog error: " + e.getMessage());
	}

	public void onError(DialogError e) {
		Log.e("Facebook", "Dialog error: " + e.getMessage());
	}

	public void onCancel() {
	}
}
