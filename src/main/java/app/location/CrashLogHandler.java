package app.location;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes each uncaught exception's stack trace to a file in logDirectory, then passes it on to
 * defaultHandler.
 */
public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    public String logDirectory;
    public Thread.UncaughtExceptionHandler defaultHandler = null;

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("PST"));
        String format = simpleDateFormat.format(new Date());
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        String stackTrace = stringWriter.toString();
        printWriter.close();
        // Two crashes within the same second get the same name, and FileWriter overwrites the
        // earlier file.
        String fileName = format + ".stacktrace";
        // A null directory skips the file; a failed write is only printed.
        if (this.logDirectory != null) {
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(this.logDirectory + "/" + fileName));
                bufferedWriter.write(stackTrace);
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the write succeeded; defaultHandler has to be non-null by now.
        this.defaultHandler.uncaughtException(thread, th);
    }
}
