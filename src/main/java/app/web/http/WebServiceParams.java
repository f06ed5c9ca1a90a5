/*
 * Holds one request's settings: fallback URLs tried in order, a string or byte body, and the
 * Volley method code, which defaults to 1 (POST).
 */
package app.web.http;

import java.util.ArrayList;

public final class WebServiceParams {
    public String bodyString;
    public byte[] bodyBytes;
    public int priority;
    public ArrayList urls = new ArrayList<>();
    public String accept = "";
    public String contentType = "";
    public String tag = "";
    public int method = 1;
    public String extra = "";
}
