/*
 * The constructor opens the preferences file once; storeAccessToken writes the token and its
 * secret under two fixed keys in one synchronous commit, overwriting any earlier pair.
 */
package com.talnovio.base.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnovio.base.GlobalSettings;

import twitter4j.http.AccessToken;

/**
 * Keeps the user's Twitter access token in the app's preferences.
 */
public class OAuthHelp {
	private final SharedPreferences _preferences;

	public OAuthHelp(Context context) {
		_preferences = context.getSharedPreferences(GlobalSettings.SHARED_PREF_FILENAME, Context.MODE_PRIVATE);
	}

	public void storeAccessToken(AccessToken accessToken) {
		_preferences.edit()
			.putString("twitterAccessToken", accessToken.getToken())
			.putString("twitterAccessTokenSecret", accessToken.getTokenSecret())
			.commit();
	}
}
