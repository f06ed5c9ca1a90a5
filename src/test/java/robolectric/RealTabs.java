package robolectric;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's own tabs under Robolectric (robolectric.properties lists these): Robolectric's legacy shadows of
 * TabActivity, ActivityGroup, TabHost and TabSpec only record the tabs, hand out a TabHost that is not the layout's
 * and never put an indicator in the TabWidget. These shadows implement nothing, so the framework's code runs.
 */
public final class RealTabs {
    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class Activity extends Group {
        static {
            // A tab's activity starts through ActivityThread.startActivityNow, whose check for SDK-sandbox activities
            // asks a package manager service that Robolectric lacks; no activity here is one, so the check is off.
            FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
            flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
            ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        }
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
