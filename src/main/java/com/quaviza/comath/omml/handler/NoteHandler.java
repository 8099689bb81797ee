package com.quaviza.comath.omml.handler;

import com.quaviza.chart3.ElementHandler;
import com.quaviza.comath.fields.omml.StringValueModel;
import com.quaviza.drawingml.StyleResolver;

import org.xml.sax.Attributes;

/**
 * Overrides only onStart. Each element becomes a new StringValueModel, and child tags are left to
 * ElementHandler.
 */
public final class NoteHandler extends ElementHandler
{
    public NoteHandler(StyleResolver factory)
    {
        super(factory);
    }

    @Override
    public final void onStart(String uri, Attributes attributes)
    {
        node = new StringValueModel();
    }
}
