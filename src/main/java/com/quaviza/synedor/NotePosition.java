/*
 * Lists four note placements, each tied to a text label, and maps a label back to its constant.
 */
package com.quaviza.synedor;

import android.text.TextUtils;

public enum NotePosition{

    BENEATHTEXT("beneathText"),
    DOCEND("docEnd"),
    PAGEBOTTOM("pageBottom"),
    SECTEND("sectEnd");
    
    private String label;
    NotePosition(String label) {
        this.label = label;
	}

    /**
     * Returns null for a null, empty or unknown label. Matching is exact, so "docEnd" gives DOCEND
     * and "DocEnd" gives null.
     */
    public static NotePosition fromLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        for (NotePosition position : values()) {
            if (TextUtils.equals(position.label, label)) {
                return position;
            }
        }

        return null;
	}
	
}
