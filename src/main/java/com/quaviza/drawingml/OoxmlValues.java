package com.quaviza.drawingml;

public final class OoxmlValues {
    private OoxmlValues() {
    }

    /**
     * An xsd:boolean or ST_OnOff value: "1", "true" and "on" are true (in any case); anything
     * else, or no value, is false.
     */
    public static boolean isTrue(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("on");
    }
}
