package startup;

import android.content.Context;

import util.DimenUtil;

/**
 * Run at the end of the first install (McInstallActivity): registers the device for the server's push commands
 * (the Firebase token, kept by DimenUtil).
 */
public final class StartupHelper {
    public static void initialize(Context context) {
        DimenUtil.registerFcm(context);
    }
}
