/*
 * Mutable holder of note settings: numberFormat defaults to "decimal" and every other field is
 * null until set.
 */
package com.quaviza.synedor;

import java.util.List;

public final class NoteProperties
{

    public String numberFormat = "decimal";
    public String customText =null;
    public Integer start =null;
    public NotePosition position = null;
    public List items = null;

    public NoteProperties()
    {
    }
}
