/*
 * Supplies the library with this app's own classes, handler and resource ids: the device-admin
 * receiver class, McClientTabsActivity as main activity, McGeneralActivity's static handler, and
 * the notification and launcher icons.
 */
package com.almevel.peltalia;

import android.os.Handler;

import com.almevel.mediacontactlib.McClientTabsActivity;
import com.almevel.mediacontactlib.McGeneralActivity;

public class McLibExternal  {
   public Class getDeviceAdminReceiver() {
        return McDeviceAdminReceiver.class;
    }
   public Boolean isCommunicationsActivityAllowed ( ) {   return true; }
   /**
    * Null means no client init activity class is provided.
    */
   public Class getClientInitActivity (){ return null; }
   public Class getMainActivity() {  return McClientTabsActivity.class; }
   public Handler getMainActivityMessageHandler() { return McGeneralActivity.activityHandler; }
   public int getServiceInProgressIconId() { return R.drawable.ic_stat_notify_com_in_progress; }
   public int getServiceStartIconId() { return R.drawable.ic_stat_notify_service_started; }
   public int getServiceStopIconId() { return R.drawable.ic_stat_notify_service_stopped; }
   public int getIcLauncherId(){ return R.mipmap.ic_launcher_foreground; }
}
