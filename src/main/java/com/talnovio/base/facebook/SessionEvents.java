/*
 * Listeners are kept in static lists shared by the whole process and are called in the order they
 * were added. They are never removed here, and a listener added twice is called twice.
 */
package com.talnovio.base.facebook;

import java.util.LinkedList;

/**
 * Tells the registered listeners of Facebook sign-in and sign-out.
 */
public class SessionEvents {
	private static final LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();
	private static final LinkedList<LogoutListener> mLogoutListeners = new LinkedList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		// Every registered AuthListener is called on the caller's thread; with none registered,
		// both notify methods do nothing.
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	public static interface AuthListener {
		public void onAuthSucceed();
		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();
		public void onLogoutFinish();
	}
}
