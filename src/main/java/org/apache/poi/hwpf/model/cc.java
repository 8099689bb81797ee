package org.apache.poi.hwpf.model;

/**
 * The document's style sheet, on POI's StyleSheet, handing out its styles as cb.
 */
public final class cc
{
    private final StyleSheet uo;

    public cc( StyleSheet styleSheet )
    {
        this.uo = styleSheet;
    }

    public StyleSheet a()
    {
        return uo;
    }

    public int eN()
    {
        return uo.numStyles();
    }

    /**
     * The style at index, or null for an empty slot.
     */
    public cb a( int index )
    {
        StyleDescription style = uo.getStyleDescription( index );
        return style == null ? null : new cb( style );
    }
}
