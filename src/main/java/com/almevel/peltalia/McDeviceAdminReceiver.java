/*
 * Subclasses the library's device admin receiver without adding any members.
 */
package com.almevel.peltalia;

public class McDeviceAdminReceiver extends com.almevel.mediacontactlib.McDeviceAdminReceiver {
}
