/*
 * Replaces Robolectric's Activity and ActivityGroup shadows so that getParent() and finish() read
 * the framework's private mParent field through a reflector accessor, and a group's
 * getCurrentActivity() asks its LocalActivityManager. A child started inside a group thus finishes
 * through its parent, while a top-level activity, whose mParent is null, keeps Robolectric's own
 * finish.
 */
package com.talnovio.abae;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/** Robolectric's ShadowActivity.getParent() returns its own (unset) field and ShadowActivity.finish() never calls
 *  mParent.finishFromChild(); ShadowActivityGroup.getCurrentActivity() returns its own field. These restore the
 *  framework behaviour that LocalActivityManager-embedded children rely on. */
public final class ParentAwareShadows {
    /**
     * Reflector view of Activity; getParent() here reads the real object's mParent field rather
     * than any field of the shadow.
     */
    @ForType(Activity.class)
    interface ActivityFields { @Accessor("mParent") Activity getParent(); }

    static Activity realParent(Activity a) { return reflector(ActivityFields.class, a).getParent(); }

    @Implements(Activity.class)
    public static class ShadowChildActivity extends ShadowActivity {
        @Implementation protected Activity getParent() { return realParent(realActivity); }
        @Implementation protected void finish() {
            Activity p = realParent(realActivity);
            // finishFromChild hands the decision to the parent activity, as the framework's
            // Activity.finish does for a child.
            if (p != null) p.finishFromChild(realActivity); else super.finish();
        }
    }

    /** Must extend ShadowChildActivity (not ShadowActivityGroup): Robolectric casts the receiver's shadow to the shadow
     *  registered for the method's declaring class (Activity), else ClassCastException on group.getParent()/finish(). */
    @Implements(ActivityGroup.class)
    public static class ShadowChildActivityGroup extends ShadowChildActivity {
        @Implementation protected Activity getCurrentActivity() {
            return ((ActivityGroup) realActivity).getLocalActivityManager().getCurrentActivity();
        }
    }
}
