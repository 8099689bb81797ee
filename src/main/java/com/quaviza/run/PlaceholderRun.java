/*
 * Type 10 sends TextRun.writeXml to its default branch, which writes a t element.
 */
package com.quaviza.run;

public final class PlaceholderRun extends TextRun
{
    private String tag = null;

    public PlaceholderRun()
    {
        setType(10);
    }
}
