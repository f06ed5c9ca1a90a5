/*
 * Wraps a Context so a view picks up a Material theme overlay named by its XML attributes or
 * default style. wrap reads materialThemeOverlay first and hands back the original context when
 * none is set or it is already applied. Otherwise a new wrapper carries the overlay, with the
 * view's own theme layered on top.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays
{
    /**
     * Holds android:theme at index 0 and R.attr.theme at index 1, matching the reads in wrap.
     */
    public static final int[] themeAttrs;
    public static final int[] overlayAttrs;
    
    public static Context wrap(final Context context, final AttributeSet set, final int defStyleAttr, final int defStyleRes) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, ThemeOverlays.overlayAttrs, defStyleAttr, defStyleRes);
        final int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        // Comparing theme ids stops the same overlay from being stacked twice when wrap gets an
        // already wrapped context.
        final boolean alreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == resourceId;

        if (resourceId == 0 || alreadyWrapped)
            return context;
        final ContextThemeWrapper overlayContextWrapper = new ContextThemeWrapper(context, resourceId);
        final TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(set, ThemeOverlays.themeAttrs);
        final int resourceId2 = obtainStyledAttributes2.getResourceId(0, 0);
        final int resourceId3 = obtainStyledAttributes2.getResourceId(1, 0);
        obtainStyledAttributes2.recycle();
        // android:theme takes precedence over R.attr.theme. When both are 0, the wrapper keeps only the
        // overlay.
        final int themeResId = (resourceId2 == 0) ? resourceId3 : resourceId2;

        if (themeResId != 0)
            overlayContextWrapper.getTheme().applyStyle(themeResId, true);

        return overlayContextWrapper;
    }

    static {
        themeAttrs = new int[] { android.R.attr.theme, R.attr.theme };
        overlayAttrs = new int[] { R.attr.materialThemeOverlay };
    }
}
