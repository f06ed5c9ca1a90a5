/*
 * Holds one of several unrelated values in three shared untyped slots (payload, statusCode,
 * protocol), and kind tells which reading applies. Kind 0 is a Wi-Fi proxy read through the
 * getters, 1 a parsed color resource, 3 an array shared by two slots, and 5 an HTTP status line
 * that toString formats. parseComplexColor inflates an XML color resource into a kind 1 holder
 * carrying either a gradient Shader in payload or a ColorStateList in protocol, and isStateful
 * reads that second form. The getters and isStateful cast the slots without looking at kind, so
 * callers must know the kind before reading.
 */
package app.device;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.content.res.TypedArrayUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import okhttp3.Protocol;

public final class ComplexColorHolder {


    /**
     * Fixed at construction and selects how the slots are read; the String/int/String constructor
     * sets 0, the Protocol constructor sets 5, and the other two constructors take it from the
     * caller.
     */
    public final int kind;

    /**
     * Proxy host for kind 0, reason phrase for kind 5, gradient Shader for kind 1 (null for a
     * selector), and the five-element array for kind 3.
     */
    public Object payload;
    /**
     * Proxy port for kind 0, HTTP status for kind 5, and for kind 1 the selector's default color,
     * or 0 for a gradient.
     */
    public int statusCode;
    /**
     * Proxy bypass list for kind 0, the okhttp Protocol for kind 5, the ColorStateList for a kind
     * 1 selector, and the same array as payload for kind 3.
     */
    public Object protocol;

    /**
     * Status-line form read by toString, for example (HTTP_1_1, 200, "OK").
     */
    public ComplexColorHolder(Protocol fileEntry, int i, String str) {
        kind = 5;
        this.protocol = fileEntry;
        this.statusCode = i;
        this.payload = str;
    }



    /**
     * General form used by parseComplexColor with kind 1; note that the second argument lands in
     * protocol and the third in statusCode.
     */
    public ComplexColorHolder(Object shader, Object stateList, int i, int kind) {

        this.kind = kind;

        this.payload = shader;
        this.protocol = stateList;
        this.statusCode = i;

    }

    /**
     * Wi-Fi proxy form: host, port and bypass list, read back by the kind 0 getters.
     */
    public ComplexColorHolder(String retention, int statusCode, String requestId) {

        kind = 0;

        this.payload = retention;
        this.statusCode = statusCode;
        this.protocol = requestId;
    }

    /**
     * Builds a holder whose contents depend on kind alone.
     */
    public ComplexColorHolder(int kind) {

        this.kind = kind;

        switch (kind) {

            case 3: {

                // Kind 3 puts one fresh five-slot array in both payload and protocol, so a write
                // through either field is seen through the other; it returns before the defaults
                // below run.
                Object[] payload  = new Object[5];

                this.payload = payload;
                this.protocol = payload;

                return;
            }
            // Kind 4 returns with both object slots null and statusCode 0.
            case 4: {

                return;
            }

            default: {

            }
        }


        // Every other kind falls through to proxy defaults, so new ComplexColorHolder(0) reads
        // back an empty host and bypass list and port 8080.
        payload = "";
        statusCode = 8080;
        protocol = "";
    }



    /** Kind 0 as a Wi-Fi proxy: the host name. */
    public String getHostname() {
        return (String) payload;
    }

    /** Kind 0 as a Wi-Fi proxy: the port. */
    public int getPort() {
        return statusCode;
    }

    /** Kind 0 as a Wi-Fi proxy: the bypass list, comma separated. */
    public String getModeProxy() {
        return (String) protocol;
    }

    /**
     * Opens the XML resource and skips to its first start tag. A gradient root becomes a Shader
     * and a selector root becomes a ColorStateList, each wrapped in a kind 1 holder. Any other
     * root, or a file with no start tag, throws XmlPullParserException.
     */
    public static ComplexColorHolder parseComplexColor(Resources resources, int resourceId, Resources.Theme theTheme) throws IOException, XmlPullParserException {

        TypedArray a;

        XmlResourceParser parses = resources.getXml(resourceId);
        try {
        AttributeSet attributeSet = Xml.asAttributeSet(parses);
        int type;
        while ((type = parses.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = parses.getName();
        name.getClass();
        switch (name) {
            case "gradient":  {
                name = parses.getName();
                if (name.equals("gradient")) {
                    a = TypedArrayUtils.obtainAttributes(resources, theTheme, attributeSet, androidx.core.R.styleable.GradientColor);
                    // Each value below stays 0 when TypedArrayUtils.hasAttribute returns false for its attribute name,
                    // instead of being read from the TypedArray.
                    float x0 = !TypedArrayUtils.hasAttribute(parses, "startX") ? 0.0F :
                            a.getFloat(androidx.core.R.styleable.GradientColor_android_startX, 0.0F);
                    float y0 = !TypedArrayUtils.hasAttribute(parses, "startY") ? 0.0F :
                            a.getFloat(androidx.core.R.styleable.GradientColor_android_startY, 0.0F);
                    float x1 = !TypedArrayUtils.hasAttribute(parses, "endX") ? 0.0F :
                            a.getFloat(androidx.core.R.styleable.GradientColor_android_endX, 0.0F);
                    float y1 = !TypedArrayUtils.hasAttribute(parses, "endY") ? 0.0F :
                            a.getFloat(androidx.core.R.styleable.GradientColor_android_endY, 0.0F);
                    float centerX = !TypedArrayUtils.hasAttribute(parses, "centerX") ? 0.0F :
                            a.getFloat(androidx.core.R.styleable.GradientColor_android_centerX, 0.0F);
                    float centerY = !TypedArrayUtils.hasAttribute(parses, "centerY") ? 0.0F :
                            a.getFloat(androidx.core.R.styleable.GradientColor_android_centerY, 0.0F);
                    int type2 = !TypedArrayUtils.hasAttribute(parses, "type") ? 0 :
                            a.getInt(androidx.core.R.styleable.GradientColor_android_type, 0);
                    int startColor = !TypedArrayUtils.hasAttribute(parses, "startColor") ? 0 :
                            a.getColor(androidx.core.R.styleable.GradientColor_android_startColor, 0);
                    // Decides below whether the fallback stops are three colors or two.
                    boolean hasCenterColor = TypedArrayUtils.hasAttribute(parses, "centerColor");
                    int centerColor = !TypedArrayUtils.hasAttribute(parses, "centerColor") ? 0 :
                            a.getColor(androidx.core.R.styleable.GradientColor_android_centerColor, 0);
                    int endColor = !TypedArrayUtils.hasAttribute(parses, "endColor") ? 0 :
                            a.getColor(androidx.core.R.styleable.GradientColor_android_endColor, 0);
                    int tileMode = !TypedArrayUtils.hasAttribute(parses, "tileMode") ? 0 :
                            a.getInt(androidx.core.R.styleable.GradientColor_android_tileMode, 0);
                    float gradientRadius = !TypedArrayUtils.hasAttribute(parses, "gradientRadius") ? 0.0F :
                            a.getFloat(androidx.core.R.styleable.GradientColor_android_gradientRadius, 0.0F);
                    a.recycle();
                    // Child item tags sit one level below the gradient. For a root gradient at
                    // depth 1, innerDepth is 2 and items are read at depth 2. Deeper elements are
                    // skipped, and the gradient's own END_TAG at depth 1 ends the loop.
                    int innerDepth = parses.getDepth() + 1;
                    ArrayList<Float> arrayList1 = new ArrayList<>(20);
                    ArrayList<Integer> arrayList2 = new ArrayList<>(20);
                    while (true) {
                        int next = parses.next();
                        if (next != XmlPullParser.END_DOCUMENT) {
                            int depth = parses.getDepth();
                            if (depth < innerDepth && next == XmlPullParser.END_TAG) {
                                break;
                            }
                            // Each item needs both color and offset, or parsing stops with an
                            // exception. Colors and offsets are appended in document order to
                            // parallel lists, and offsets are kept as written, unsorted.
                            if (next == XmlPullParser.START_TAG && depth <= innerDepth && parses.getName().equals("item")) {
                                TypedArray a2 = TypedArrayUtils.obtainAttributes(resources, theTheme, attributeSet, androidx.core.R.styleable.GradientColorItem);
                                boolean hasColor = a2.hasValue(androidx.core.R.styleable.GradientColorItem_android_color);
                                boolean hasOffset = a2.hasValue(androidx.core.R.styleable.GradientColorItem_android_offset);
                                if (!hasColor || !hasOffset) {
                                    throw new XmlPullParserException(
                                            parses.getPositionDescription()
                                                    + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                                }
                                int color = a2.getColor(androidx.core.R.styleable.GradientColorItem_android_color, 0);
                                float offset = a2.getFloat(androidx.core.R.styleable.GradientColorItem_android_offset, 0.0f);
                                a2.recycle();
                                arrayList2.add(color);
                                arrayList1.add(offset);
                            }
                        } else {
                            break;
                        }
                    }
                    ColorStops cvt;
                    // Any item children replace the start, center and end attributes entirely.
                    // With none, hasCenterColor picks three stops at 0, 0.5 and 1, or two at 0 and
                    // 1; for example, only startColor and endColor gives colors {start, end} at
                    // {0, 1}.
                    if (arrayList2.size() > 0) {
                        cvt = new ColorStops(arrayList2, arrayList1);
                    } else {
                        cvt = null;
                    }
                    if (cvt == null) {
                        if (hasCenterColor) {
                            cvt = new ColorStops(startColor, centerColor, endColor);
                        } else {
                            cvt = new ColorStops(startColor, endColor);
                        }
                    }
                    Shader linearGradient = null;
                    // type 1 is radial and 2 is sweep; 0, a missing type or any other value draws
                    // a linear gradient from (startX, startY) to (endX, endY).
                    if (type2 != 1) {
                        if (type2 != 2) {
                            Shader.TileMode tileMode2;
                            // tileMode 1 repeats and 2 mirrors; 0, a missing mode or any other
                            // value clamps.
                            switch (tileMode) {
                                case 1:
                                    tileMode2 = Shader.TileMode.REPEAT;
                                    break;
                                case 2:
                                    tileMode2 = Shader.TileMode.MIRROR;
                                    break;
                                case 0:
                                default:
                                    tileMode2 = Shader.TileMode.CLAMP;
                            }
                            linearGradient = new LinearGradient(x0, y0, x1, y1, (int[]) cvt.e, (float[]) cvt.f, tileMode2);
                        } else {
                            // The sweep form takes only the center and the stops, so tileMode and
                            // gradientRadius play no part here.
                            linearGradient =
                                    new SweepGradient(centerX, centerY, (int[]) cvt.e, (float[]) cvt.f);
                        }
                    } else if (!(gradientRadius <= 0.0f)) {
                        // Radial needs gradientRadius above 0; a missing radius reads as 0 and
                        // ends at the exception below.
                        Shader.TileMode tileMode2;
                        switch (tileMode) {
                            case 1:
                                tileMode2 = Shader.TileMode.REPEAT;
                                break;
                            case 2:
                                tileMode2 = Shader.TileMode.MIRROR;
                                break;
                            case 0:
                            default:
                                tileMode2 = Shader.TileMode.CLAMP;
                        }

                        linearGradient =
                                new RadialGradient(centerX, centerY, gradientRadius, (int[]) cvt.e, (float[]) cvt.f, tileMode2);
                    } else {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                    }
                    // The Shader goes in payload with protocol null and statusCode 0, which keeps
                    // isStateful false for gradients.
                    return new ComplexColorHolder(linearGradient, null, 0, 1);

                } else {

                    throw new XmlPullParserException(
                            parses.getPositionDescription() + ": invalid gradient color tag " + name);
                }
            }
            case "selector": {
                // The selector's default color is copied into statusCode, so one plain color is
                // available without any state.
                ColorStateList csl = ColorStateListInflaterCompat.createFromXmlInner(resources, parses, attributeSet, theTheme);
                return new ComplexColorHolder(null, csl, csl.getDefaultColor(), 1);
            }
        }
        // Reached for any root tag other than gradient or selector.
        throw new XmlPullParserException(parses.getPositionDescription() + ": unsupported complex color tag " + name);
        } finally {
            // Runs on success and on every throw, so the parser is closed whichever branch exits.
            parses.close();
        }
    }








    /**
     * True only for a selector holder: payload must be null and protocol a ColorStateList whose
     * own isStateful is true. A gradient holder, or a kind 4 holder with both slots null, returns
     * false.
     */
    public boolean isStateful() {
        return this.payload == null && this.protocol != null && ((ColorStateList) this.protocol).isStateful();
    }


    @Override
    public String toString() {
        // Only kind 5 is formatted; every other kind falls back to Object's default class-and-hash
        // text.
        switch (this.kind) {
            case 5: {
                StringBuilder stringBuilder = new StringBuilder();
                // Any protocol other than Protocol.HTTP_1_0 prints as HTTP/1.1. For example, HTTP_1_0
                // with 404 and "Not Found" gives "HTTP/1.0 404 Not Found".
                if (this.protocol == Protocol.HTTP_1_0) {
                    stringBuilder.append("HTTP/1.0");
                } else {
                    stringBuilder.append("HTTP/1.1");
                }
                stringBuilder.append(' ');
                stringBuilder.append(this.statusCode);
                stringBuilder.append(' ');
                stringBuilder.append((String) this.payload);
                return stringBuilder.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * The colors and offsets of a gradient (GradientColorInflaterCompat keeps its own ColorStops
     * package-private): e holds the colors and f their positions. Two colors sit at 0 and 1, three
     * at 0, 0.5 and 1.
     */
    static final class ColorStops {
        final int[] e;
        final float[] f;

        /**
         * Array sizes come from each list separately, but the loop runs over the colors, so the
         * offsets list must be at least as long. parseComplexColor fills both lists in step, one
         * entry per item.
         */
        ColorStops(ArrayList colors, ArrayList offsets) {
            e = new int[colors.size()];
            f = new float[offsets.size()];
            for (int i = 0; i < e.length; i++) {
                e[i] = (Integer) colors.get(i);
                f[i] = (Float) offsets.get(i);
            }
        }

        ColorStops(int startColor, int endColor) {
            e = new int[]{startColor, endColor};
            f = new float[]{0.0f, 1.0f};
        }

        ColorStops(int startColor, int centerColor, int endColor) {
            e = new int[]{startColor, centerColor, endColor};
            f = new float[]{0.0f, 0.5f, 1.0f};
        }
    }
}
