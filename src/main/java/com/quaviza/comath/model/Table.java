package com.quaviza.comath.model;

import java.util.ArrayList;

/**
 * A table {@code Element2} holding a list of rows and an alignment.
 */
public final class Table extends Element2 {
    // Alignment is left, right or center.
    // Default alignment for a table will be centered:
    public ArrayList rows;
    private String alignment;

    public Table() {
        this.setType (13);
        this.alignment = "center";
        this.rows = new ArrayList<Row>();
    }

    //Mutator for alignment value:
    public final void setAlignment (final String alignment)
    {
        this.alignment = alignment;
    }
    
    // 0 for left, 1 for right, 2 for anything else:
    public final int getAlignmentCode()
    {
        // Matching ignores case, so "LEFT" gives 0. A null passed to setAlignment makes this throw
        // NullPointerException.
        return this.alignment.equalsIgnoreCase ("left") ? 0
             : this.alignment.equalsIgnoreCase ("right") ? 1 : 2;
    }
}
