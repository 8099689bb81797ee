/*
 * Holds a fixed, ordered list of six date field name strings.
 */
package com.quaviza.comath.fields;

import java.util.Arrays;
import java.util.List;

public final class DateFieldNames {

    public static final List dateFieldNames = Arrays.asList("dayLong", "dayShort", "monthLong", "monthShort", "yearLong", "yearShort");

}
