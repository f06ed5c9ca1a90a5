/*
 * Loads enrollment.ini once, at class load, into a map from LocationType to an ordered set of
 * values, and answers lookups from that map. The static initializer first seeds a working copy
 * under the root system folder from the Downloads copy. It then reads that copy line by line and
 * keeps only key=value lines whose trimmed key matches a LocationType label, splitting each value
 * with splitValues. getValueOrDefault yields a value only when its type has exactly one,
 * hasMultipleValues reports whether any type still needs a choice, and getLabel maps a type to its
 * localized field caption.
 */
package app.location;

import com.almevel.peltalia.R;
import android.content.Context;
import android.os.Environment;
import android.support.v4.media.AppHelpers;

import app.helpers.ActivityLauncher;
import app.tabs.AppHelper;

import com.almevel.mediacontactlib.McClientApplication;
import com.almevel.util.AppFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.io.TextStreamsKt;
import kotlin.sequences.Sequence;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class EnrollmentIni {
    public static final Pattern LINE_PATTERN;
    /**
     * Insertion-ordered; a key repeated in the file replaces the earlier set but keeps its first
     * position.
     */
    public static final LinkedHashMap<LocationType, LinkedHashSet<String>> entries;

    static {
        try {
            // Group 1 is everything before the first '=', group 2 everything after it, later '='
            // included; for example "  City = Paris=Nord" gives "  City " and " Paris=Nord", and a
            // line with no '=' does not match.
            Pattern pat = Pattern.compile("\\s*([^=]*)=(.*)");
            LINE_PATTERN = pat;
            entries = new LinkedHashMap();

            // Both paths start out null, so a failure while building either path leaves it null
            // and is only printed.
            File fileDownload = null;
            File fileWork = null;
            try {
                fileDownload = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/enrollment.ini");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String rootPath = ActivityLauncher.getRootSystemFolder(McClientApplication.getAppContext());
                fileWork = new File(rootPath + "/mcc/peltalia/config/enrollment.ini");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // exist stays null when the work path could not be built, which skips both the copy
            // and the read.
            Boolean exist = fileWork != null ? fileWork.exists() : null;
            // Copy from downloads to work directory, and delete after copy
            // The work copy is filled from Downloads only when it is missing. The download is
            // deleted afterwards, so it is consumed once.
            if (exist != null && !exist) {
                AppFileUtils.copyFile(fileDownload, fileWork);
                if (fileDownload != null) fileDownload.delete();
            }
            // Checked again after the copy, so a file copied on this pass is read on this same
            // pass.
            exist = fileWork != null ? fileWork.exists() : null;
            if (exist != null && exist) {
                // read fileWork and parse entries
                Charset charset = Charsets.UTF_8;
                Intrinsics.checkNotNullParameter(fileWork, "<this>");
                Intrinsics.checkNotNullParameter(charset, "charset");
                ArrayList lines = new ArrayList();
                // Every line is collected into memory before any parsing; closeFinally closes the
                // reader on both the normal path and the failing path.
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileWork), charset));
                try {
                    Sequence lp = TextStreamsKt.lineSequence(br);
                    Iterator iterator = lp.iterator();
                    while (iterator.hasNext()) {
                        String el = (String) iterator.next();
                        Intrinsics.checkNotNullParameter(el, "it");
                        lines.add(el);
                    }
                } catch (Throwable e) {
                    // On a read failure the reader is closed and the throwable is rethrown, so it
                    // reaches the outer catch and class initialization fails.
                    try {
                        throw e;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(br, e);
                    }
                }
                kotlin.io.CloseableKt.closeFinally(br, null);

                // Each line is parsed inside its own try, so a bad line is logged and the
                // remaining lines still load.
                for (Object name : lines) {
                    try {
                        String name2 = (String) name;
                        Matcher m = pat.matcher(name2);
                        if (m.matches()) {
                            String g = m.group(1);
                            Intrinsics.checkNotNullExpressionValue(g, "group(...)");
                            String trimmedKey = StringsKt.trim(g).toString();
                            AppHelper REGISTRY = LocationType.lookupCache;
                            String g2 = m.group(1);
                            Intrinsics.checkNotNullExpressionValue(g2, "group(...)");
                            String lookupKey = StringsKt.trim(g2).toString();
                            REGISTRY.getClass();
                            Intrinsics.checkNotNullParameter(lookupKey, "key");
                            // The lookup is by exact, case-sensitive label: "UserFunction" maps to
                            // FUNCTION, while "userfunction" or "Function" is ignored.
                            LocationType locationType = (LocationType) LocationType.byLabel.get(lookupKey);
                            if (locationType != null) {
                                String g3 = m.group(2);
                                Intrinsics.checkNotNullExpressionValue(g3, "group(...)");
                                String trimmedValue = StringsKt.trim(g3).toString();
                                locationType.toString();
                                // Example: the line City = "Paris; Nord";Lyon stores CITY with the
                                // values Paris; Nord and Lyon.
                                entries.put(locationType, splitValues(trimmedValue));
                            }
                        }
                    } catch (Exception e3) {
                        StringBuilder sb = new StringBuilder("Exception ");
                        AppHelpers.logError(e3, sb, "EnrollmentIni", "parseLine");
                    }
                }
            }
        } catch (Throwable thrown) {
            // The throwable is rethrown unchanged, so class initialization fails and, as Java does
            // for classes whose initialization failed, later uses of this class fail as well.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the localized caption for a location field, chosen by the type's ordinal, which
     * follows declaration order from POSTCODE to SERVICE.
     */
    public static String getLabel(Context ctx, LocationType type) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        switch (type.ordinal()) {
            case 0:
                String string = ctx.getString(
                        R.string.mcclientinit_label_location_post_code);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;

            case 1:
                String string2 = ctx.getString(
                        R.string.mcclientinit_label_location_country);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                return string2;

            case 2:
                String string3 = ctx.getString(
                        R.string.mcclientinit_label_location_city);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                return string3;

            case 3:
                String string4 = ctx.getString(
                        R.string.mcclientinit_label_location_state);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                return string4;

            case 4:
                String string5 = ctx.getString(
                        R.string.mcclientinit_label_location_function);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                return string5;

            case 5:
                String string6 = ctx.getString(
                        R.string.mcclientinit_label_location_location);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                return string6;

            case 6:
                String string7 = ctx.getString(
                        R.string.mcclientinit_label_location_service);
                Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                return string7;

            // Not reached with the seven current constants; a constant added without a matching
            // case here makes this throw.
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns the single configured value for the type, and the given default otherwise; a type
     * missing from the file and a type with two or more values both give the default.
     */
    public static String getValueOrDefault(LocationType type, String str) {
        Intrinsics.checkNotNullParameter(str, "default");
        type.toString();

        if (entries.containsKey(type) && entries.get(type) != null) {
            Object obj = entries.get(type);
            Intrinsics.checkNotNull(obj);
            // Example: COUNTRY with {FR} returns "FR", while COUNTRY with {FR, BE} returns str.
            if (((Set) obj).size() == 1) {
                Object obj2 = entries.get(type);
                Intrinsics.checkNotNull(obj2);
                return (String) CollectionsKt.first((Iterable) obj2);
            }
            return str;
        }
        return str;
    }

    /**
     * True as soon as any type has more than one value; false when the map is empty or when every
     * set holds a single value.
     */
    public static boolean hasMultipleValues() {
        for (Map.Entry entry : (Set<Map.Entry>) (Set) entries.entrySet()) {
            if (((Set) entry.getValue()).size() > 1) return true;
        }
        return false;
    }

    /**
     * Splits a value list on ';' outside double quotes, trims each piece and strips every '"' from
     * it; the set keeps first-seen order and drops duplicates.
     */
    public static LinkedHashSet splitValues(String line) {
        LinkedHashSet result = new LinkedHashSet();

        // split on ';' outside of double quotes
        Pattern splitRegex = Pattern.compile(";(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
        Intrinsics.checkNotNullExpressionValue(splitRegex, "compile(...)");

        Intrinsics.checkNotNullParameter(line, "input");
        StringsKt.requireNonNegativeLimit(0);

        List strings;

        // The lookahead accepts a ';' only when an even number of quotes follows it up to the end
        // of the line, which means the ';' is not inside a quoted span.
        Matcher matcher = splitRegex.matcher(line);
        // With no separator the whole line becomes the only element, so the result is never empty;
        // an empty value yields a set holding just "".
        if (!matcher.find()) strings = java.util.Collections.singletonList(((Object) line).toString());
        else {
            ArrayList list = new ArrayList(10);
            int index = 0;
            do {
                list.add(line.subSequence(index, matcher.start()).toString());
                index = matcher.end();
            } while (matcher.find());
            // The tail after the last separator is always added, so "a;" gives "a" plus an empty
            // string.
            list.add(line.subSequence(index, line.length()).toString());
            strings = list;
        }

        Iterator iterator = ((List) strings).iterator();
        while (iterator.hasNext()) {
            // Quotes are removed only after trimming, so spaces inside quotes survive, and pieces
            // that match once cleaned, such as a and "a", collapse into one entry.
            String value = StringsKt.replace(StringsKt.trim((String) iterator.next()).toString(), "\"", "", false);
            result.add(value);
        }
        result.toString();
        return result;
    }

    // Lets checked exceptions from the static initializer escape unwrapped.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
