/*
 * A web-service callback whose behaviour is selected by the kind given at construction. Kind 1
 * serves the log-collection error report and logs both outcomes under McGetWisemoLogs tags. Kinds
 * outside 0 to 3 log errors under a location-update tag. Kinds 0, 2 and 3 only check the stored
 * request on error and do nothing on success.
 */
package com.almevel.mediacontactlib.webservice.api;

import app.kiosk.ui.AppLog;

import kotlin.jvm.internal.Intrinsics;

import app.web.http.WebServiceParams;

import java.util.Objects;

public final class WebServiceCallback implements app.web.callback.WebServiceCallback {
    public final int kind;
    public final WebServiceParams request;

    public WebServiceCallback(WebServiceParams webServiceParams, int kind) {
        this.kind = kind;
        this.request = webServiceParams;
    }

    @Override
    public final void onWebServiceSuccess(String str) {
        // Only kind 1 logs a success, and every other kind returns silently.
        switch (this.kind) {
            case 0:
                return;
            case 1:
                AppLog.debugPeltaLia("McGetWisemoLogs", "sendWisemoLogsErrorExecute", "onWebServiceSuccess result => " + str);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onWebServiceError(String str) {
        switch (this.kind) {
            case 0:
                WebServiceParams webServiceParams = this.request;
                // Each error branch checks that the request is non-null, so a callback built
                // without a request throws here.
                Intrinsics.checkNotNullParameter(webServiceParams, "httpRequest");
                Objects.toString(webServiceParams.urls);
                return;
            case 1:
                AppLog.errorPeltaLia("McGetWisemoLogs", "sendWisemoLogsErrorExecute", "onWebServiceError result => " + str);
                WebServiceParams webServiceParams2 = this.request;
                Intrinsics.checkNotNullParameter(webServiceParams2, "httpRequest");
                Objects.toString(webServiceParams2.urls);
                return;
            case 2:
                WebServiceParams webServiceParams3 = this.request;
                Intrinsics.checkNotNullParameter(webServiceParams3, "httpRequest");
                Objects.toString(webServiceParams3.urls);
                return;
            case 3:
                WebServiceParams webServiceParams4 = this.request;
                Intrinsics.checkNotNullParameter(webServiceParams4, "httpRequest");
                Objects.toString(webServiceParams4.urls);
                return;
            default:
                // Any kind above 3, or any negative kind, lands here.
                WebServiceParams webServiceParams5 = this.request;
                Intrinsics.checkNotNullParameter(webServiceParams5, "httpRequest");
                Objects.toString(webServiceParams5.urls);
                AppLog.errorPeltaLia("McUpdateUserLocation.kt", "updateLocationExecute", "onWebServiceError:" + str);
                return;
        }
    }
}
