package org.apache.poi.hwpf.model.a;

import org.apache.poi.hwpf.model.types.StshifAbstractType;

/**
 * The fixed part of the style sheet header (Stshif): style count, and the default fonts for
 * ASCII, East Asian and other text. POI keeps its own reader of this part to itself.
 */
public final class StyleSheetHeader extends StshifAbstractType
{
    /**
     * Reads the header at offset, which is just past the header's 2-byte size at the start of
     * the style sheet.
     */
    public StyleSheetHeader( byte[] data, int offset )
    {
        fillFields( data, offset );
    }
}
