package wisemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;

/**
 * Puts the remote-control host app stand-in on the Robolectric device: its package is installed
 * and a bind of its host-management service is answered by a WisemoHostService, which is returned.
 */
public final class WisemoHostApp {
    public static final String PACKAGE_NAME = "com.wisemo.host.v10";

    private WisemoHostApp() {}

    public static WisemoHostService install(Application application) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE_NAME;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PACKAGE_NAME;
        shadowOf(application.getPackageManager()).installPackage(packageInfo);

        WisemoHostService service = Robolectric.setupService(WisemoHostService.class);
        Intent intent = new Intent("com.wisemo.intent.action.CONNECT_HOST_MANAGEMENT").setPackage(PACKAGE_NAME);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE_NAME, WisemoHostService.class.getName()), service.onBind(intent));
        return service;
    }
}
