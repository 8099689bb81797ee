/*
 * Names five line modes and parses text into one of them.
 */
package com.quaviza.layout;

import android.text.TextUtils;

public enum LimLowParser {
    allLines("allLines"),
    firstAndLastLine("firstAndLastLine"),
    firstLineOnly("firstLineOnly"),
    lastLineOnly("lastLineOnly"),
    none("none");

    private String mName = null;

    private LimLowParser(String name) {
        this.mName = name;
    }

    /**
     * Matches case-sensitively against each stored name; null, empty or unknown text returns none
     * rather than null.
     */
    public static LimLowParser parse(String vname) {
        if (!TextUtils.isEmpty(vname)) {
            LimLowParser[] vals = values();
            int n = vals.length;

            for(int i = 0; i < n; ++i) {
                LimLowParser value = vals[i];
                if (TextUtils.equals(vname, value.mName)) {
                    return value;
                }
            }
        }

        return none;
    }
}
