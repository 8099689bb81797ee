/*
 * Marks one piece of a complex field: a begin, separate or end character, or instruction text. The
 * state follows whichever setter was called last and starts as INSTRVALUE. Writing is skipped when
 * this run or its linked otherRun is deleted, and otherwise falls through to TextRun.writeXml.
 */
package com.quaviza.run;

import com.quaviza.xml.serializer.TextStyle;

public final class FieldCharRun extends TextRun
{
    // #states
    public static final int BEGIN     = 0x00000001;
    public static final int INSTRTEXT = 0x00000002;
    /**
     * 0x0A equals INSTRTEXT | END, the two bits 0x02 and 0x08.
     */
    public static final int INSTRVALUE= 0x0000000A;
    public static final int SEPARATE  = 0x00000004;
    public static final int END       = 0x00000008;
    private int fieldState = INSTRVALUE;
    public TextRun otherRun;
    private String instrText;
    public int fieldDepth = 0;
    /** Set when the run came from a w:r holding fldChar or instrText. */
    public boolean isFieldRun;

    public FieldCharRun()
    {
        setType(7);
        // Type 7 counts as a break in TextRun.isBreak and makes TextRun.writeXml write no content
        // element.
        isWrappable = false;
    }

    public final void setFieldCharType(String s)
    {
        // Any other string leaves the current state unchanged.
        if ("begin".equals(s))
            fieldState = BEGIN;
        else if ("end".equals(s))
            fieldState = END;
        else if ("separate".equals(s))
            fieldState = SEPARATE;
    }

    public final int getFieldCharType()
    {
       return fieldState;
    }

    public final void setInstrText(String s)
    {
       instrText = s;
       fieldState = INSTRTEXT;
    }

    public final String getInstrText()
    {
       return instrText;
    }

    /* #override */
    @Override
    public final void writeXml(TextStyle out)
    {
        if (isFloating())
            return;
        if (otherRun != null && otherRun.isFloating())
            return;
        super.writeXml(out);
    }
}
