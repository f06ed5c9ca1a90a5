/*
 * Wraps the platform permission request with an up-front check that rejects a permission array
 * containing any null or empty entry, then hands the array and request code straight to the
 * activity.
 */
package app.compat;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public abstract class ActivityCompat extends ContextCompat
{
    public static void requestPermissionsChecked( @NonNull Activity activity,
                                           @NonNull String[] permissions, int requestCode) {
        // Every entry is checked before anything is requested, so one bad value fails the whole
        // call and no partial request is made.
        for (String permission : permissions) {

            if (TextUtils.isEmpty(permission)) {

                throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");
            }
        }

        if (activity instanceof androidx.core.app.ActivityCompat.RequestPermissionsRequestCodeValidator) {
            ((androidx.core.app.ActivityCompat.RequestPermissionsRequestCodeValidator) activity).getClass();
        }

        // The request code is passed through unchanged, and the activity's permission result
        // callback receives it back to match the answer to this request.
        activity.requestPermissions(permissions, requestCode);
    }
}
