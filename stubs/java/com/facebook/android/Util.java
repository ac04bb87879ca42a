/* Stand-in for the old Facebook Android SDK (not served by any registry; Facebook is a sign-in service):
 * only the members the app calls. It signs nobody in and posts nowhere. */
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;

public final class Util {
    public static void showAlert(Context context, String title, String text) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).show();
    }
}
