/* Stand-in for the old Facebook Android SDK (not served by any registry; Facebook is a sign-in service):
 * only the members the app calls. It signs nobody in and posts nowhere. */
package com.facebook.android;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
