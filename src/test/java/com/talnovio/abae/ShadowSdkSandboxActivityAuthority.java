/*
 * Shadows a framework class that is absent from the public SDK, so that isSdkSandboxActivityIntent
 * always answers false whatever its arguments, and activity launches through LocalActivityManager
 * skip the package-manager query.
 */
package com.talnovio.abae;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** SDK 35: ActivityThread.performLaunchActivity (used by LocalActivityManager) asks the package manager for the
 *  sdk-sandbox package name; Robolectric's IPackageManager proxy throws. No intent here is a sandbox intent. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) { return false; }
}
