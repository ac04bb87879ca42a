package com.talnovio.base.facebook;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

/**
 * A request listener whose subclasses handle each outcome.
 */
public abstract class BaseRequestListener implements RequestListener {
}
