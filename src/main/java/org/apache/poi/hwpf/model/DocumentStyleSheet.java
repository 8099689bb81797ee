package org.apache.poi.hwpf.model;

/**
 * The document's style sheet, on POI's StyleSheet, handing out its styles as StyleEntry.
 */
public final class DocumentStyleSheet
{
    private final StyleSheet sheet;

    public DocumentStyleSheet( StyleSheet styleSheet )
    {
        this.sheet = styleSheet;
    }

    public StyleSheet getSheet()
    {
        return sheet;
    }

    public int getStyleCount()
    {
        return sheet.numStyles();
    }

    /**
     * The style at index, or null for an empty slot.
     */
    public StyleEntry getStyle( int index )
    {
        StyleDescription style = sheet.getStyleDescription( index );
        return style == null ? null : new StyleEntry( style );
    }
}
