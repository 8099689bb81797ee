package org.apache.poi.hwpf.model;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.c.ah;

/**
 * The document's properties (DOP), on POI's DocumentProperties, with the picture the document's
 * background is filled with.
 */
public final class k
{
    private final DocumentProperties ut;

    /**
     * The picture the page background is filled with, or null.
     */
    public ah b;

    public k( HWPFDocument document )
    {
        this.ut = document.getDocProperties();
    }

    /**
     * Default tab stop interval, in twips.
     */
    public int fz()
    {
        return ut.getDxaTab();
    }
}
