package app.web.callback;

/**
 * What WebServiceTask tells its caller once a request is over: the response body on success, or,
 * when no further URL is tried, the error (a JSON {statusCode, message} when the server answered).
 */
public interface WebServiceCallback {
    void onWebServiceSuccess(String result);

    void onWebServiceError(String result);
}
