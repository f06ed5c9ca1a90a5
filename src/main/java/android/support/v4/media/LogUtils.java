package android.support.v4.media;

import android.content.Context;

/**
 * String building helper outlined from the kiosk item details.
 */
public final class LogUtils {
    private LogUtils() {
    }

    /** Appends the string resource, then the separator. */
    public static void appendResource(Context context, int resId, StringBuilder builder, String separator) {
        builder.append(context.getString(resId));
        builder.append(separator);
    }
}
