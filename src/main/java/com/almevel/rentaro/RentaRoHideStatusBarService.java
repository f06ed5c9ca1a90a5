/*
 * Started service that, while the current profile blocks the status bar, runs StatusBarHideTask
 * every 200 ms on a Timer. Below Android O, when the kiosk interface reports the overlay as
 * available, it also covers the status bar with a blank, non-focusable view of status-bar height.
 * Each onStartCommand replaces the previous timer and overlay, and onDestroy cancels the timer and
 * removes the overlay. isServiceRunning lets callers check for a live instance before starting
 * one.
 */
package com.almevel.rentaro;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import app.kiosk.ui.StatusBarHideTask;
import app.kiosk.ui.AppLog;
import app.kiosk.ui.KioskController;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class RentaRoHideStatusBarService extends Service {
    /**
     * indique si le service est déjà démarré
     */
    public static boolean isServiceRunning(Context ctx) {

        if (ctx != null) {
            ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (RentaRoHideStatusBarService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * This timer is replaced on each start and cancelled in onDestroy.
     */
    public Timer timer;
    public static final int defaultFlags;
	public WindowManager windowManager = null;
	public TextView statusBarView = null;
    static {
        defaultFlags = 0;
    }

    /**
     *
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        AppLog.debugKiosk("RentaRoHideStatusBarS", "onCreate", "[STATUS_BAR]  RentaRoHideStatusBarService onCreate ");
    }

    /**
     *
     */
    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     *
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLog.debugKiosk("RentaRoHideStatusBarS", "onDestroy", "[STATUS_BAR] RentaRoHideStatusBarService onDestroy ");
        // cancel stops future runs, and purge clears the cancelled tasks from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        try {
        	RentaRoInterface ki = KioskController.getKioskInterface( getApplicationContext().getPackageName() );
            // The overlay is removed under the same interface check that allowed it to be added,
            // and any failure is ignored.
            if( ki!=null && ki.isStatusbarViewAvailable(getApplicationContext()) )
            {
	            this.windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
	            if (statusBarView != null)
	            	this.windowManager.removeView((statusBarView));
            }
        } catch (Exception e){
        
        }
    }


    /**
     *
     */
    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        // With no profile, or a profile that allows the status bar, the service stays sticky but
        // schedules nothing.
        if( (KioskController.getCurrentProfile() == null) || (KioskController.getCurrentProfile().isBlockStatusBar() == false))
        {
                return START_STICKY;
        }
        // onStartCommand runs on the main thread, so this handler gives the task, which runs on
        // the Timer's own thread, a way back to the main thread.
        final Handler mHandler = new Handler();
        if (timer != null) {
            // Cancelling the earlier timer keeps repeated starts from stacking tasks.
            timer.cancel();
        }
        timer = new Timer();
        AppLog.debugKiosk("RentaRoHideStatusBarS", "onStartCommand","[STATUS_BAR]  RentaRoHideStatusBarService onStartCommand " );
		TimerTask mTimerTask = new StatusBarHideTask(this,mHandler);
        // A delay of 0 and a period of 200 ms mean the first run is immediate, then about five
        // runs per second.
        timer.schedule(mTimerTask, 0, 200);
        // The overlay view is added only on releases before Android O.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O) )
        {
            try {
                RentaRoInterface ki = KioskController.getKioskInterface( getApplicationContext().getPackageName() );
                if( ki!=null && ki.isStatusbarViewAvailable(getApplicationContext()) )
                {
                    this.windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

                    int result = 0;
                    try {
                        // The height comes from the platform dimen "status_bar_height". If it is
                        // missing or the lookup throws, the height stays 0 and the overlay has no
                        // height.
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            result = getResources().getDimensionPixelSize(resourceId);
                        }
                    } catch (Exception e) {
                    }


                        final WindowManager.LayoutParams topParams;
                        int size_flag = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            size_flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        }
                        // The view is full width and status-bar high. FLAG_LAYOUT_IN_SCREEN lets
                        // it sit over the status bar area, and FLAG_NOT_FOCUSABLE keeps it from
                        // taking key focus.
                        topParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, result,
                                size_flag,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
                        topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        topParams.x = 0;
                        topParams.y = 0;

                        // Any earlier overlay is removed first so a restart does not leave two
                        // views; a removal failure is ignored.
                        if (statusBarView != null) {
                            try {
                                this.windowManager.removeView(statusBarView);
                            } catch (Exception e) {
                            }
                        }
                        statusBarView = new TextView(this);
                        statusBarView.setText(" ");

                    this.windowManager.addView(statusBarView, topParams);

                }
                else{
                    Objects.toString(ki);
                    if (ki != null) {
                        ki.isStatusbarViewAvailable(getApplicationContext());

                    }
                }
            } catch (Exception e){

            }

        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
