package com.almevel.mediacontactlib;

import android.app.admin.DeviceAdminReceiver;

/**
 * The client's device administrator (policies in res/xml/device_admin.xml); the app exposes it under
 * its own package, and McSecurityActivity falls back to it when the app names none.
 */
public class McDeviceAdminReceiver extends DeviceAdminReceiver {
}
