package deviceowner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.remote.AddonServiceBinder;
import app.remote.AddonServiceConnector;

import org.robolectric.Robolectric;

/**
 * Puts the device-owner app stand-in on the Robolectric device: its package is installed and a
 * bind of its remote service is answered by a DeviceOwnerService, which is returned.
 */
public final class DeviceOwnerApp {
    private DeviceOwnerApp() {}

    public static DeviceOwnerService install(Application application) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = AddonServiceConnector.PACKAGE_NAME;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = AddonServiceConnector.PACKAGE_NAME;
        shadowOf(application.getPackageManager()).installPackage(packageInfo);

        DeviceOwnerService service = Robolectric.setupService(DeviceOwnerService.class);
        Intent intent = new Intent(AddonServiceBinder.DESCRIPTOR).setPackage(AddonServiceConnector.PACKAGE_NAME);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(AddonServiceConnector.PACKAGE_NAME, DeviceOwnerService.class.getName()),
                service.onBind(intent));
        return service;
    }
}
