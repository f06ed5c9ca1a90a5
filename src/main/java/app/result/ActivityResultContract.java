/*
 * Declares the contract shape for launching an activity for a result: build the launch intent from
 * an input object, optionally answer synchronously without launching, and turn the returned code
 * and intent into an output.
 */
package app.result;


import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ActivityResultContract {
    @NonNull
    public abstract Intent createIntent(@NonNull Object obj);

    /**
     * The default returns null, meaning no synchronous answer is available and the intent is
     * always launched.
     */
    @Nullable
    public androidx.activity.result.contract.ActivityResultContract.SynchronousResult<Object> getSynchronousResult(@NonNull Context context, @NonNull Object obj) {
        return null;
    }

    @Nullable
    public abstract Object parseResult(int i, @Nullable Intent intent);
}
