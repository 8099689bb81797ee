/*
 * Holds time-zone state for each thread. getCurrentZone returns the zone stored for the calling
 * thread and falls back to the JVM default zone, because ThreadLocal.get returns null until a
 * value is set on that thread.
 */
package com.quaviza.format;

import java.nio.charset.Charset;
import java.util.TimeZone;

public final class TimeZoneHolder {
    private static final ThreadLocal<TimeZone> threadZone = new ThreadLocal<>();
    private static final TimeZone zuluTZ = TimeZone.getTimeZone("UTC");
    private static final Charset defaultCharset = Charset.forName("CP1252");
    private static final ThreadLocal<Boolean> threadHonorsZuluTZ = new ThreadLocal<>();

    public static TimeZone getCurrentZone() {
        TimeZone tz = threadZone.get();
        return tz != null ? tz : TimeZone.getDefault();
    }
}
