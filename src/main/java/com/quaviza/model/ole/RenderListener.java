/*
 * Callback contract through which the converter reports a walk: the document start, a section
 * start with properties and shading colour, list styles, one onElement per paragraph or table
 * page, and range and section ends.
 */
package com.quaviza.model.ole;

import com.quaviza.render.shape.RenderContext;

import java.util.ArrayList;

import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.model.DopProperties;

public abstract interface RenderListener
{
    public abstract void onDocumentStart(WordDocumentCore hwpfDocument);

    public abstract void onElement(RenderContext chunkState);

    public abstract void onSectionStart(ArrayList list, DopProperties tapShd, Integer dstc);

    public abstract void onListEnd(boolean isHeaderFooter, ArrayList htmlWriter);

    public abstract void onRangeEnd();

    public abstract void onSectionEnd();
}
