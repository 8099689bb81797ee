/*
 * Writes nothing while the run is deleted, and otherwise writes exactly as TextRun does.
 */
package com.quaviza.run;

import com.quaviza.xml.serializer.TextStyle;

public final class HiddenRun extends TextRun
{
    public HiddenRun()
    {
    }

    /* #override */
    @Override
    public final void writeXml(TextStyle out)
    {
        if(isFloating())
        {
            return;
        }
        super.writeXml(out);
    }
}
