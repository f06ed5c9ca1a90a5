/*
 * One class with two unrelated roles, chosen by the constructor. The no-argument form is an SLF4J
 * logger factory that caches one SubstituteLogger per name, with all of them sharing one event
 * queue. The three-argument form is the callback for the log-file upload and holds whether the
 * local file was deleted, its path and the request. The shared fields are loosely typed and cast
 * per role, so calling a method of the other role fails with a ClassCastException.
 */
package com.almevel.mediacontactlib.webservice.api;

import app.kiosk.ui.AppLog;

import app.web.http.WebServiceParams;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.SubstituteLogger;

import app.web.callback.WebServiceCallback;

public final class LogCallbackFactory implements WebServiceCallback, ILoggerFactory {
    /**
     * In the factory role this value is passed to every new SubstituteLogger as its third
     * constructor argument. In the callback role it records whether the file was deleted before
     * the upload.
     */
    public boolean deleted;
    public final Serializable pathOrLoggers;
    public final Object requestOrQueue;

    public LogCallbackFactory() {
        this.deleted = false;
        this.pathOrLoggers = new HashMap<>();
        this.requestOrQueue = new LinkedBlockingQueue<>();
    }

    @Override
    public synchronized Logger getLogger(String str) {
        SubstituteLogger logger = (SubstituteLogger) ((HashMap) this.pathOrLoggers).get(str);
        if (logger == null) {
            logger = new SubstituteLogger(str, (LinkedBlockingQueue) this.requestOrQueue, this.deleted);
            ((HashMap) this.pathOrLoggers).put(str, logger);
        }
        return logger;
    }

    public void clear() {
        ((HashMap) this.pathOrLoggers).clear();
        ((LinkedBlockingQueue) this.requestOrQueue).clear();
    }

    @Override
    public void onWebServiceSuccess(String str) {
        // The upload outcome is logged according to whether the earlier delete succeeded, and a
        // failed delete is logged as a warning with the path.
        if (this.deleted) {
            AppLog.debugPeltaLia("McGetWisemoLogs", "sendWisemoLogsExecute", "onWebServiceSuccess result => " + str);
            return;
        }
        AppLog.warningPeltaLia("McGetWisemoLogs", "sendWisemoLogsExecute", "onWebServiceSuccess ERROR deleting File : " + (String) this.pathOrLoggers + ", result => " + str);
    }

    @Override
    public void onWebServiceError(String str) {
        AppLog.errorPeltaLia("McGetWisemoLogs", "sendWisemoLogsExecute", "onWebServiceError result => " + str);
        WebServiceParams request = (WebServiceParams) this.requestOrQueue;
        Intrinsics.checkNotNullParameter(request, "httpRequest");
        Objects.toString(request.urls);
    }

    public LogCallbackFactory(boolean deleted, String path, WebServiceParams webServiceParams) {
        this.deleted = deleted;
        this.pathOrLoggers = path;
        this.requestOrQueue = webServiceParams;
    }
}
