/* Stand-in for the old Facebook Android SDK (not served by any registry; Facebook is a sign-in service):
 * only the members the app calls. It signs nobody in and posts nowhere. */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
    public interface RequestListener {
        void onComplete(String response, Object state);
        void onIOException(IOException e, Object state);
        void onFileNotFoundException(FileNotFoundException e, Object state);
        void onMalformedURLException(MalformedURLException e, Object state);
        void onFacebookError(FacebookError e, Object state);
    }

    public AsyncFacebookRunner(Facebook facebook) {
    }

    /** Answers the graph path with the object's id. */
    public void request(String graphPath, RequestListener listener) {
        // Calls back on the caller's thread, unlike the SDK, which requested on a background
        // thread.
        listener.onComplete("{\"id\":\"" + graphPath + "\"}", null);
    }
}
