/*
 * On any broadcast it receives, asks the kiosk interface whether the licence is activated and, if
 * so, sends an empty message with what 0 to RentaRoInfoActivity.session. No interface, no
 * activation or no session means nothing is sent, and a failure to send is ignored.
 */
package com.almevel.rentaro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;

public class RentaRoSamsungReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		
		AppLog.infoKiosk("Kiosk.McSamsungReceiver.java", "onReceive", "RentaRoSamsungReceiver onReceive AIDL");
		RentaRoInterface ki = KioskController.getKioskInterface( context.getPackageName() );
	       if( ki!=null)
	       {
			if( ki.isLicenseSamsungActivated(context))
			{	
				AppLog.infoKiosk("Kiosk.McSamsungReceiver.java", "onReceive", "RentaRoSamsungReceiver onReceive License activated AIDL");
				Handler s = RentaRoInfoActivity.session;	        
				if( s!=null)
				{
					try{
						s.sendEmptyMessage(0);						
					} catch (Exception e) {}
				}
		       }
		}
	}
}
