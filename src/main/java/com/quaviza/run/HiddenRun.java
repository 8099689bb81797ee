package com.quaviza.run;

import com.quaviza.xml.output.writer.TextStyle;

public final class HiddenRun extends TextRun
{
    public HiddenRun()
    {
    }

    /* #override */
    @Override
    public final void writeTo(TextStyle out)
    {
        if(isFloating())
        {
            return;
        }
        super.writeTo(out);
    }
}
