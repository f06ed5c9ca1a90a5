package app.kiosk.ui;

import android.content.Context;
import android.util.Log;

import com.almevel.rentaro.RentaRoActivity;
import com.almevel.rentaro.RentaRoUsageAccess;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Suspend body built per call: create binds a new instance to the given continuation, and invoke
 * runs that instance once, resuming it with unit.
 */
public final class DataAccessTask extends SuspendLambda implements Function2<Object, Object, Object> {

   public final Context context;
   public final RentaRoUsageAccess usageAccess;

   /**
    * Constructs the data access task.
    *
    * @param context  the context
    * @param owner    the activity instance
    * @param delegate the suspend continuation
    */
   public DataAccessTask(Context context, RentaRoUsageAccess owner, Continuation delegate) {
      super(2, delegate);
      this.context = context;
      this.usageAccess = owner;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new DataAccessTask(context, usageAccess, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((DataAccessTask) create(p1,
            (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Context context = this.context;
      RentaRoUsageAccess usageAccess = this.usageAccess;
      kotlin.ResultKt.throwOnFailure(result);
      try {
         // tries to grant the data access silently through the kiosk interface
         if (KioskController.getKioskInterface(context.getPackageName())
               .setDataAccessPermission(
                     context,
                     "com.almevel.peltalia",
                     "MIIBwTCCASqgAwIBAgIET0ZaszANBgkqhkiG9w0BAQUFADAlMQ8wDQYDVQQIEwZGcmFuY2UxEjAQBgNVBAoTCVRlbGVsb2dvczAeFw0xMjAyMjMxNTI2NDNaFw0zNzAyMTYxNTI2NDNaMCUxDzANBgNVBAgTBkZyYW5jZTESMBAGA1UEChMJVGVsZWxvZ29zMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCIMPiS8BgYcIX0wKFQn+ebxCumqAEEoC7IU2inYNG1rAgICLQKsvZfdU75NU+RuFT4QqAlgH0K2zONUsMfQx2lqx/WgFaqmyfd8lhYhzqGpPoWf2vRqEq8A9n4xGIdqqcipKFTz/Jfv5Qe7HFphLnL229+GMwrUEZL8InU9H1XSwIDAQABMA0GCSqGSIb3DQEBBQUAA4GBAG4FCpwFUxZoQQ80LxjoU03qDmOncskbPKu/6D0qVaInh/7BX8x4bYpcJmg4WISDXPOZbS1dHsn21Llanxy/JPKn13SaGFBhDfrwDNl3tH2PWeZ42XkJpqPSmfy8FzFL7ZkTMeThQsXMKC+KgK3Zaz3N5xk0SaIfSycAcIqWu6DC"
               )
         ) {
            int state = RentaRoUsageAccess.DEFAULT_STATE;
            // polls (up to 20 iterations, 300 ms apart) until the
            // usage-stats access is granted
            int attempt = 0;
            // Waits at most 20 × 300 ms, about 6 seconds, and stops early once the grant is seen.
            // An interrupt is only printed, so it does not end the wait.
            while (attempt < 20 && !RentaRoActivity.isUsageStatsGranted(context)) {
               attempt++;
               try {
                  Thread.sleep(300L); // waits for access
               } catch (InterruptedException interruptedException) {
                  interruptedException.printStackTrace();
               }
            }
            // reads the usage-stats grant state (result value discarded)
            RentaRoActivity.isUsageStatsGranted(context);
         }
      } catch (Exception exception) {
         // Any exception from the kiosk call or the polling is swallowed here. The finally block
         // below still runs.
         exception.getMessage();
      } finally {
         // finishes once access is granted, otherwise shows the content
         if (RentaRoActivity.isUsageStatsGranted(context)) {
            usageAccess.finish();
         } else {
            RentaRoUsageAccess.showContent(usageAccess);
         }
      }
      // logs the end of the method and returns the log call's result
      int logResult = Log.d("RentaRoUsageAccess", "RentaRoUsageAccess::trySilentlyAllowDataAccess ends");
      // The suspend result is the boxed return value of Log.d, not a success flag.
      return new Integer(logResult);
   }
}
