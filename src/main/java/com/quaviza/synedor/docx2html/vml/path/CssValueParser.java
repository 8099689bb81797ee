/*
 * Splits VML path text with regular expressions. One method extracts numbers; the other extracts
 * command tokens together with their numeric arguments. Both return null for null or empty input
 * and for any exception. Otherwise they return the matches in order, which may be an empty list.
 */
package com.quaviza.synedor.docx2html.vml.path;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CssValueParser {
    /**
     * This matches an optional minus, optional digits, an optional dot and at least one digit. For
     * example, "-1.5,20" gives "-1.5" and "20", and "3.,4" gives "3" and "4".
     */
    private static String numberPattern  = "\\-?(\\d*)\\.?\\d+";
    /**
     * A command is followed by runs of optional hyphens and digits, commas or "@". For example,
     * "m0,0l-5,10e" gives "m0,0", "l-5,10" and "e".
     */
    private static String pathCommandPattern = "(m|l|c|x|e|t|r|v|nf|ns|ae|al|at|ar|wa|wr|qx|qy|qb|ha|hb|hc|hd|he|hf|hg|hh|hi)(\\-*[\\@0-9\\,])*(\\-*[\\@0-9\\,])*";

    public static ArrayList findPathCommands(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ArrayList<String> results = new ArrayList<>();
        Pattern pattern;
        try {
            // The pattern is compiled again on every call.
            pattern = Pattern.compile(pathCommandPattern);
            Matcher match = pattern.matcher(text);

            int index;
            while(match.find()) {
                index = match.start(0);
                // The substring from start to end is the whole match.
                results.add(text.substring(index, match.end(0)));
            }
        } catch (Exception e) {
            return null;
        }

        return results;
    }

    public static ArrayList findNumbers(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ArrayList<String> results = new ArrayList<>();
        Pattern pattern;
        try {
            pattern = Pattern.compile(numberPattern);
            Matcher match = pattern.matcher(text);

            int index;
            while(match.find()) {
                index = match.start(0);
                results.add(text.substring(index, match.end(0)));
            }
        } catch (Exception e) {
            return null;
        }

        return results;
    }
}
