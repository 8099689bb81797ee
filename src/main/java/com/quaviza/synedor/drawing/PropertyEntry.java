/*
 * Plain record of four public, mutable strings: a key, a value, a type and a suffix.
 */
package com.quaviza.synedor.drawing;

public final class PropertyEntry {
    public String key;
    public String value;
    public String type;
    public String suffix;

    public PropertyEntry(String key, String value, String type, String suffix) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.suffix = suffix;
    }

    /**
     * The three-argument form sets suffix to an empty string rather than leaving it null.
     */
    public PropertyEntry(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.suffix = "";
    }
}
