package app.addon;

import android.content.ClipDescription;
import android.net.Uri;

/** Stand-in for androidx.core InputContentInfoCompat's implementation interface, as AddonManager implements it. */
interface ContentInfo {
    Uri f();

    ClipDescription n();

    Uri u();

    Object t();
}
