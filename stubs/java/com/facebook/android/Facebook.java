/* Stand-in for the old Facebook Android SDK (not served by any registry; Facebook is a sign-in service):
 * only the members the app calls. It signs nobody in and posts nowhere. */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {
    private final String mAppId;

    public interface DialogListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    public Facebook(String appId) {
        mAppId = appId;
    }

    /** Completes at once as signed in; an app without an id gets the sign-in dialog's error. */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        if (mAppId == null || mAppId.length() == 0) {
            listener.onError(new DialogError("No application id"));
            return;
        }
        // Ignores activity and permissions and sets no access token, unlike the SDK, which signs
        // in through the Facebook app or a dialog first.
        listener.onComplete(new Bundle());
    }

    /** stream.publish completes with a post id made from the attachment; anything else is an error. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        String attachment = parameters.getString("attachment");
        if (!"stream.publish".equals(action) || attachment == null) {
            listener.onError(new DialogError("No " + action + " dialog for these parameters"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("post_id", mAppId + "_" + Integer.toHexString(attachment.hashCode()));
        listener.onComplete(values);
    }
}
