package com.quaviza.comath.fields.omml;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date block in a math run (dayLong, dayShort, monthLong, monthShort, yearLong, yearShort): it
 * shows that part of the current date. Parts stored as children follow the element's own part.
 */
public final class DateTimeElement extends OmmlNode {

    private static final String[] PARTS = {"dayLong", "dayShort", "monthLong", "monthShort", "yearLong", "yearShort"};
    private static final String[] PATTERNS = {"dd", "d", "MM", "M", "yyyy", "yy"};

    /**
     * The current date written in the element's part and then in each stored part, in that
     * order; a name that is no date part adds nothing.
     */
    public final String getText() {
        Date now = new Date();
        StringBuilder text = new StringBuilder(format(name, now));
        for (String part : PARTS) {
            if (getChild(part) != null) {
                text.append(format(part, now));
            }
        }
        return text.toString();
    }

    private static String format(String part, Date date) {
        for (int i = 0; i < PARTS.length; i++) {
            if (PARTS[i].equalsIgnoreCase(part)) {
                return new SimpleDateFormat(PATTERNS[i]).format(date);
            }
        }
        return "";
    }
}
