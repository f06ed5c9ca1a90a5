package app.location;

import com.almevel.mediacontactlib.InterfaceJNI;

import app.kiosk.ui.AppLog;

/**
 * Runs a command line given to McApiService through the core's api entry.
 */
public final class ApiCommandTask implements Runnable {
    public final String commandLine;

    public ApiCommandTask(String commandLine) {
        this.commandLine = commandLine;
    }

    @Override
    public void run() {
        int result = InterfaceJNI.MclApiexe(commandLine);
        AppLog.debugPeltaLia("McApiService.java", "run", "[SYNCHRO_HTTP] MclApiexe result=" + result + " commandLine= " + commandLine);
    }
}
