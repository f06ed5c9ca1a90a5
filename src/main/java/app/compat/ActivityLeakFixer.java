/*
 * Watches one activity through the application lifecycle callbacks and, after that activity has
 * been destroyed without ever being started, acts once on a later pause. The pause must come from
 * an activity whose entry in the shared `KioskPage.tokens` map is the same object as
 * `pendingToken` and whose hash equals the saved one. In that case it posts work at the front of
 * the main handler's queue. The flags record the order of events: destroy, then pause. A start of
 * the watched activity at any point blocks the action for good.
 */
package app.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ActivityLeakFixer implements Application.ActivityLifecycleCallbacks
{
    /**
     * Captured at construction, because `activity` is set to null on destroy, while the pause
     * check still needs to compare hashes afterwards.
     */
    public final int activityHash;
    /**
     * Must be set by the caller before the matching pause arrives; a pause whose token is not this
     * same object is ignored.
     */
    public Object pendingToken;
    public Activity activity;
    public boolean started = false;
    public boolean destroyed = false;
    public boolean fixed = false;

    public ActivityLeakFixer(@NonNull Activity activity)
    {
        this.activity = activity;
        activityHash = activity.hashCode();
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity)
    {
        // Reference equality, so callbacks for every other activity in the application pass
        // through without effect.
        if (this.activity == activity) {

            this.activity = null;
            destroyed = true;
        }
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity)
    {
        // All three flags must agree: destroyed set, nothing fixed yet, never started. This makes
        // the action run at most once per instance.
        if (!destroyed || fixed || started)
        {
            return;
        }

        try
        {
            // Compared by identity with `!=`. A null `pendingToken` only matches an activity that
            // also has no token in the map.
            Object pendingTokenCopy = pendingToken;
            Object token = KioskPage.tokens.get(activity);

            if (token != pendingTokenCopy || activity.hashCode() != activityHash) {
                return;
            }

            Object obj = KioskPage.views.get(activity);

            // Front of the queue, so the posted work runs before anything already waiting on the
            // main thread. `fixed` is set afterwards, and only if the post did not throw.
            KioskPage.mainHandler.postAtFrontOfQueue(new com.google.android.material.textfield.b_2(obj, token, 6, false));
            fixed = true;
            pendingToken = null;

            return;
        }
            catch (Throwable ignored)
        {
            // Any failure while reading the shared maps or posting leaves `fixed` false, so a
            // later pause can try again.
            return;
        }
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity)
    {
        if (this.activity == activity)
        {
            started = true;
        }
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle){}

    @Override
    public final void onActivityResumed(@NonNull Activity activity){}

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle){}

    @Override
    public final void onActivityStopped(@NonNull Activity activity){}

}
