/*
 * Handles the "WisemoLogsResult" broadcast that reports how log collection ended. On either
 * outcome it unregisters the shared instance held by ReceiverHolder. A result code of 0 means
 * HostSupportLog.zip in the data folder is read into memory, deleted, and posted as an octet
 * stream to the upload endpoint with a LogCallbackFactory callback. Any other code posts a short
 * error text containing the code to the error endpoint, using this package's WebServiceCallback of
 * kind 1.
 */
package com.almevel.mediacontactlib.webservice.api;

import com.almevel.peltalia.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.kiosk.ui.AppLog;

import kotlin.jvm.internal.Intrinsics;


import app.web.http.WebServiceParams;
import app.web.http.WebServiceTask;

import app.helpers.ActivityLauncher;

import util.DimenUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public final class McGetWisemoLogs$Companion$wisemoHostServiceReceiver$1 extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (Intrinsics.areEqual(intent.getAction(), "WisemoLogsResult")) {
            Bundle extras = intent.getExtras();
            // An intent without extras fails at this check, while an empty bundle or one without
            // resultCode is ignored.
            Intrinsics.checkNotNull(extras);
            if (!extras.isEmpty() && intent.hasExtra("resultCode")) {
                // The 999 default cannot be reached, because hasExtra was checked just above.
                int intExtra = intent.getIntExtra("resultCode", 999);
                AppLog.debugPeltaLia("McGetWisemoLogs", "wisemoHostServiceReceiver", "resultCode = " + intExtra);
                if (intExtra == 0) {
                    try {
                        // Unregistering a receiver that is not registered throws, so any failure
                        // here is swallowed.
                        context.unregisterReceiver(ReceiverHolder.wisemoReceiver);
                    } catch (Exception unused) {
                    }
                    WebServiceParams request = DimenUtil.newRequest();
                    request.urls = DimenUtil.buildUrl("remote-control/upload-wisemo-logs", true);
                    AppLog.debugPeltaLia("McGetWisemoLogs", "sendWisemoLogs", "urls[" + request.urls + "]");
                    File file = new File(ActivityLauncher.getDataFolder(context), "HostSupportLog.zip");
                    // If the zip is missing, nothing is uploaded and the error endpoint is not
                    // called either.
                    if (file.exists()) {
                        String path = file.toString();
                        Intrinsics.checkNotNullExpressionValue(path, "toString(...)");
                        AppLog.debugPeltaLia("McGetWisemoLogs", "sendWisemoLogs", "wisemoLogsFile : ".concat(path));
                        try {
                            File logsFile = new File(path);
                            // The whole file is read into one array sized from its length, cast to
                            // int.
                            int length = (int) logsFile.length();
                            byte[] content = new byte[length];
                            try {
                                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(logsFile));
                                bufferedInputStream.read(content, 0, length);
                                bufferedInputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A read failure returns before the file is deleted and before any
                                // request is sent.
                                return;
                            }
                            request.bodyBytes = content;
                        } catch (Exception e) {
                            android.support.v4.media.AppHelpers.logError(e, new StringBuilder("Exception : "), "McGetWisemoLogs", "sendWisemoLogs");
                        }
                        String name = new File(path).getName();
                        Intrinsics.checkNotNullParameter(name, "<set-?>");
                        request.tag = name;
                        request.contentType = "application/octet-stream";
                        // The content is already in memory, so the file is deleted before the
                        // upload. The delete result goes to the callback, which logs a warning
                        // when it is false.
                        boolean delete = new File(path).delete();
                        new WebServiceTask(request, new LogCallbackFactory(delete, path, request)).execute(new Void[0]);
                        return;
                    }
                    return;
                }
                McGetWisemoLogs$Companion$wisemoHostServiceReceiver$1 wisemoHostServiceReceiver = ReceiverHolder.wisemoReceiver;
                AppLog.errorPeltaLia("McGetWisemoLogs", "sendWisemoLogsError", "Failed to get and send Wisemo Logs file, sending errorCode = " + intExtra);
                try {
                    context.unregisterReceiver(ReceiverHolder.wisemoReceiver);
                } catch (Exception unused2) {
                }
                WebServiceParams errorRequest = DimenUtil.newRequest();
                errorRequest.urls = DimenUtil.buildUrl("remote-control/log-wisemo-errors", true);
                AppLog.debugPeltaLia("McGetWisemoLogs", "sendWisemoLogsError", "urls[" + errorRequest.urls + "]");
                // The body is a JSON string literal: the localized message, a space and the code,
                // all inside quotes. For code 3 it is the message text followed by " 3", wrapped
                // in quotes.
                errorRequest.bodyString = "\"" + context.getString(R.string.wisemo_get_logs_error) + " " + intExtra + "\"";
                AppLog.errorPeltaLia("McGetWisemoLogs", "sendWisemoLogsError", "requestBody[" + errorRequest.bodyString + "]");
                // WebServiceCallback here is the class in this package, and kind 1 logs either the
                // success or the error result.
                new WebServiceTask(errorRequest, new WebServiceCallback(errorRequest, 1)).execute(new Void[0]);
            }
        }
    }
}
